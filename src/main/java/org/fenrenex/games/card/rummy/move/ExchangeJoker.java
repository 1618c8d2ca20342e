/*
 * Holds a serializable move value that names a card, a position in the hand and the index of a
 * meld on the table. Two values are equal when all three fields match. hashCode mixes the same
 * three fields, so equal values hash alike.
 */
package org.fenrenex.games.card.rummy.move;

import org.fenrenex.card.Card;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.move.MoveResult;
import org.fenrenex.game.move.MoveVisitor;

public class ExchangeJoker implements Move {
	private static final long	serialVersionUID	= 6438148906669402840L;

	private Card				card;

	private int					handIndex;

	private int					meldIndex;

	/**
	 * Stores the card reference as given; nothing here checks the two indices against any hand or
	 * meld.
	 */
	public ExchangeJoker(Card card, int handIndex, int meldIndex) {
		this.card = card;
		this.handIndex = handIndex;
		this.meldIndex = meldIndex;
	}

	/**
	 * Leaves card null and both indices 0.
	 */
	public ExchangeJoker() {}

	@Override
	public MoveResult accept(int playerNo, MoveVisitor moveVisitor) {
		return null;
	}

	@Override
	public String toString() {
		return "ExchangeJoker [card=" + card + ", handIndex=" + handIndex + ", meldIndex=" + meldIndex + "]";
	}

	@Override
	public int hashCode() {
		// Folds the fields in with multiplier 31. With a null card, handIndex 2 and meldIndex 1,
		// the result goes 1, 31, 963, then 31*963+1 = 29854.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((card == null) ? 0 : card.hashCode());
		result = prime * result + handIndex;
		result = prime * result + meldIndex;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		ExchangeJoker other = (ExchangeJoker) obj;
		if (card == null) {
			if (other.card != null) return false;
		}
		else if (!card.equals(other.card)) return false;
		if (handIndex != other.handIndex) return false;
		if (meldIndex != other.meldIndex) return false;
		return true;
	}

}
