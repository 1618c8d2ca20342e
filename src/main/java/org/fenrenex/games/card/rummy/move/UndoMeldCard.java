/*
 * Carries a request that names one card and a hand position to the visitor's undoMeldCard method,
 * after casting the visitor to RummyMoveVisitor. It has the same fields, equality and hash as
 * MeldCard but is a separate class. Because equals checks getClass, a MeldCard and an UndoMeldCard
 * with the same card and index are never equal, though their hashes match.
 */
package org.fenrenex.games.card.rummy.move;

import org.fenrenex.card.Card;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.move.MoveResult;
import org.fenrenex.game.move.MoveVisitor;

/**
 * Removes a card from a meld and places it back to the hand.
 *
 */
public class UndoMeldCard implements Move {
	private static final long	serialVersionUID	= -4402577689977725622L;

	private Card				card;

	private int					handIndex;

	/**
	 * Nothing here checks that the card lies in a meld or that the index is within the hand.
	 */
	public UndoMeldCard(Card card, int handIndex) {
		super();
		this.card = card;
		this.handIndex = handIndex;
	}

	/**
	 * Leaves card null and handIndex 0; equals and hashCode handle the null card.
	 */
	public UndoMeldCard() {}

	@Override
	public MoveResult accept(int playerNo, MoveVisitor moveVisitor) {
		return ((RummyMoveVisitor) moveVisitor).undoMeldCard(playerNo, card, handIndex);
	}

	public Card getCard() {
		return card;
	}

	@Override
	public String toString() {
		return "UndoMeldCard [card=" + card + ", handIndex=" + handIndex + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((card == null) ? 0 : card.hashCode());
		result = prime * result + handIndex;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		UndoMeldCard other = (UndoMeldCard) obj;
		if (card == null) {
			if (other.card != null) return false;
		}
		else if (!card.equals(other.card)) return false;
		if (handIndex != other.handIndex) return false;
		return true;
	}

}
