/*
 * Carries a request that names a hand card, its hand position and a meld index. accept forwards
 * them to the visitor's layoff method with the acting player's number. Equality and hashCode cover
 * all three fields. The getters expose the card and meld index.
 */
package org.fenrenex.games.card.rummy.move;

import org.fenrenex.card.Card;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.move.MoveResult;
import org.fenrenex.game.move.MoveVisitor;

public class Layoff implements Move {
	private static final long	serialVersionUID	= 4726843312294810315L;

	private Card				card;

	private int					meldIndex;

	private int					handIndex;

	/**
	 * The constructor takes handIndex before meldIndex, while the fields are declared the other
	 * way round, so callers must pass them in parameter order.
	 */
	public Layoff(Card card, int handIndex, int meldIndex) {
		this.card = card;
		this.handIndex = handIndex;
		this.meldIndex = meldIndex;
	}

	public Layoff() {}

	public Card getCard() {
		return card;
	}

	public int getMeldIndex() {

		return meldIndex;
	}

	@Override
	public MoveResult accept(int playerNo, MoveVisitor moveVisitor) {
		// The cast throws ClassCastException if the visitor is not a RummyMoveVisitor.
		return ((RummyMoveVisitor) moveVisitor).layoff(playerNo, card, handIndex, meldIndex);
	}

	@Override
	public String toString() {
		return "Layoff [card=" + card + ", handIndex=" + handIndex + ", meldIndex=" + meldIndex + "]";
	}

	@Override
	public int hashCode() {
		// With a null card, handIndex 0 and meldIndex 3, the hash is 31*(31*31+0)+3 = 29794.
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
		Layoff other = (Layoff) obj;
		if (card == null) {
			if (other.card != null) return false;
		}
		else if (!card.equals(other.card)) return false;
		if (handIndex != other.handIndex) return false;
		if (meldIndex != other.meldIndex) return false;
		return true;
	}

}
