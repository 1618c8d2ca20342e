/*
 * Carries one discard request, a card and its hand position, from a player to the game's visitor.
 * accept forwards to the visitor's discard method with the acting player's number and returns
 * whatever result the visitor gives. Equality and hash both use the card and the hand index.
 */
package org.fenrenex.games.card.rummy.move;

import org.fenrenex.card.Card;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.move.MoveResult;
import org.fenrenex.game.move.MoveVisitor;

/**
 * Moves from a hand to the discard pile.
 *
 */
public class Discard implements Move {
	private static final long	serialVersionUID	= -7530265347032093916L;

	private Card				card;

	private int					handIndex;

	public Discard(Card card, int handIndex) {
		this.card = card;
		this.handIndex = handIndex;
	}

	/**
	 * Leaves card null and handIndex 0; equals and hashCode handle the null card.
	 */
	public Discard() {}

	public int getHandIndex() {
		return handIndex;
	}

	@Override
	public MoveResult accept(int playerNo, MoveVisitor moveVisitor) {
		// The cast throws ClassCastException if the visitor is not a RummyMoveVisitor.
		return ((RummyMoveVisitor) moveVisitor).discard(playerNo, card, handIndex);
	}

	@Override
	public String toString() {
		return "Discard [card=" + card + ", handIndex=" + handIndex + "]";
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
		Discard other = (Discard) obj;
		if (card == null) {
			if (other.card != null) return false;
		}
		else if (!card.equals(other.card)) return false;
		if (handIndex != other.handIndex) return false;
		return true;
	}

}
