/*
 * A rummy move that carries no data. Applying it asks the rummy visitor to reuse the discards for
 * the acting seat. All instances are equal.
 */
package org.fenrenex.games.card.rummy.move;

import org.fenrenex.game.move.Move;
import org.fenrenex.game.move.MoveResult;
import org.fenrenex.game.move.MoveVisitor;

/**
 * Turns the discard pile into the new stock when the stock is empty.
 */
public class ReuseDiscard implements Move {
	private static final long	serialVersionUID	= 3207714655262744131L;

	public ReuseDiscard() {}

	@Override
	public MoveResult accept(int playerNo, MoveVisitor moveVisitor) {
		// Casts the visitor, so a visitor that is not a RummyMoveVisitor throws
		// ClassCastException; the visitor's answer becomes the move's result.
		return ((RummyMoveVisitor) moveVisitor).reuseDiscards(playerNo);
	}

	@Override
	public String toString() {
		return "ReuseDiscard []";
	}

	@Override
	public int hashCode() {
		// Constant, because equality depends only on the class.
		return 31;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		// Any two instances of this exact class are equal; subclass instances are not.
		return getClass() == obj.getClass();
	}

}
