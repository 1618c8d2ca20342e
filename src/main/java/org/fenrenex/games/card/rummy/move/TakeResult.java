/*
 * A successful move result that also reports one card. It extends MoveSucceeded and adds the card
 * to toString, equals and hashCode.
 */
package org.fenrenex.games.card.rummy.move;

import org.fenrenex.card.Card;
import org.fenrenex.game.move.MoveSucceeded;

public class TakeResult extends MoveSucceeded {
	private static final long	serialVersionUID	= 6516479016400527767L;

	private Card				card;

	public TakeResult(Card card) {
		this.card = card;
	}

	public TakeResult() {}

	@Override
	public String toString() {
		return "TakeResult[card=" + card + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Starting from the inherited hash keeps hashCode consistent with equals, which requires
		// super.equals before it compares the card.
		int result = super.hashCode();
		result = prime * result + ((card == null) ? 0 : card.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!super.equals(obj)) return false;
		if (getClass() != obj.getClass()) return false;
		TakeResult other = (TakeResult) obj;
		if (card == null) {
			if (other.card != null) return false;
		}
		else if (!card.equals(other.card)) return false;
		return true;
	}

}
