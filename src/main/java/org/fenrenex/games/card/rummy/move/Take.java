/*
 * Carries a take request, made of a flag for the discard pile and a position, to the visitor's
 * take method after casting the visitor to RummyMoveVisitor. Equality compares both fields, and
 * isFromDiscard exposes the flag.
 */
package org.fenrenex.games.card.rummy.move;

import org.fenrenex.game.move.Move;
import org.fenrenex.game.move.MoveResult;
import org.fenrenex.game.move.MoveVisitor;

public class Take implements Move {
	private static final long	serialVersionUID	= -952986736194532441L;

	private boolean				fromDiscard;

	private int					position;

	public Take(boolean fromDiscard, int position) {
		this.fromDiscard = fromDiscard;
		this.position = position;
	}

	public Take() {}

	public boolean isFromDiscard() {
		return fromDiscard;
	}

	@Override
	public MoveResult accept(int playerNo, MoveVisitor moveVisitor) {
		return ((RummyMoveVisitor) moveVisitor).take(playerNo, fromDiscard, position);
	}

	@Override
	public String toString() {
		return "Take [fromDiscard=" + fromDiscard + ", position=" + position + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the hashes Boolean uses for true and false; with fromDiscard true and
		// position 0 the hash is 31*(31+1231)+0 = 39122.
		result = prime * result + (fromDiscard ? 1231 : 1237);
		result = prime * result + position;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		Take other = (Take) obj;
		if (fromDiscard != other.fromDiscard) return false;
		if (position != other.position) return false;
		return true;
	}

}
