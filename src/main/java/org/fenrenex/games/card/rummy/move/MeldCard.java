/*
 * Carries a request that names one hand card and its hand position. accept passes both to the
 * visitor's meldCard method after casting the visitor to RummyMoveVisitor. Equality and hash use
 * the card and the index.
 */
package org.fenrenex.games.card.rummy.move;

import org.fenrenex.card.Card;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.move.MoveResult;
import org.fenrenex.game.move.MoveVisitor;

public class MeldCard implements Move {
	private static final long	serialVersionUID	= 1869376768107847518L;

	private Card				card;

	private int					handIndex;

	/**
	 * Stores the card and index unchecked; nothing here tests that the index lies within the hand.
	 */
	public MeldCard(Card card, int handIndex) {
		super();
		this.card = card;
		this.handIndex = handIndex;
	}

	public MeldCard() {}

	@Override
	public MoveResult accept(int playerNo, MoveVisitor moveVisitor) {
		return ((RummyMoveVisitor) moveVisitor).meldCard(playerNo, card, handIndex);
	}

	public Card getCard() {
		return card;
	}

	@Override
	public String toString() {
		return "MeldCard [card=" + card + ", handIndex=" + handIndex + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((card == null) ? 0 : card.hashCode());
		// With a null card and handIndex 4, the hash is 31*31+4 = 965.
		result = prime * result + handIndex;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		MeldCard other = (MeldCard) obj;
		if (card == null) {
			if (other.card != null) return false;
		}
		else if (!card.equals(other.card)) return false;
		if (handIndex != other.handIndex) return false;
		return true;
	}

}
