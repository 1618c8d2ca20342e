/*
 * Carries a Cards value to the visitor's orderCards method for the acting player, after casting
 * the visitor to RummyMoveVisitor. Equality rests on that one field.
 */
package org.fenrenex.games.card.rummy.move;

import org.fenrenex.card.Cards;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.move.MoveResult;
import org.fenrenex.game.move.MoveVisitor;

public class OrderCards implements Move {
	private static final long	serialVersionUID	= 1781418421496596426L;

	private Cards				cards;

	/**
	 * Keeps the passed Cards by reference, so changing that collection after building the move
	 * changes what the visitor receives.
	 */
	public OrderCards(Cards cards) {
		this.cards = cards;
	}

	public OrderCards() {}

	@Override
	public MoveResult accept(int playerNo, MoveVisitor moveVisitor) {
		return ((RummyMoveVisitor) moveVisitor).orderCards(playerNo, cards);
	}

	@Override
	public String toString() {
		return "OrderCards [cards=" + cards + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Equality depends wholly on Cards.equals and Cards.hashCode, so Cards decides whether
		// card order matters.
		result = prime * result + ((cards == null) ? 0 : cards.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		OrderCards other = (OrderCards) obj;
		if (cards == null) {
			if (other.cards != null) return false;
		}
		else if (!cards.equals(other.cards)) return false;
		return true;
	}

}
