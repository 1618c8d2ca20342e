/*
 * A rummy move that carries no data. Applying it asks the rummy visitor to take the discard for
 * the acting seat. All instances are equal.
 */
package org.fenrenex.games.card.rummy.move;

import org.fenrenex.game.move.Move;
import org.fenrenex.game.move.MoveResult;
import org.fenrenex.game.move.MoveVisitor;

/**
 * Takes the top card of the discard pile straight into the new meld.
 */
public class MeldDiscard implements Move {
	private static final long	serialVersionUID	= -5417362087213372601L;

	public MeldDiscard() {}

	@Override
	public MoveResult accept(int playerNo, MoveVisitor moveVisitor) {
		// Casts the visitor, so a visitor that is not a RummyMoveVisitor throws
		// ClassCastException; the visitor's answer becomes the move's result.
		return ((RummyMoveVisitor) moveVisitor).takeDiscard(playerNo);
	}

	@Override
	public String toString() {
		return "MeldDiscard []";
	}

	@Override
	public int hashCode() {
		// Constant, because equality depends only on the class.
		return 37;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		// Any two instances of this exact class are equal; subclass instances are not.
		return getClass() == obj.getClass();
	}

}
