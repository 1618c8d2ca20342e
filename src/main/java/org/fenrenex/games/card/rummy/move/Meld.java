/*
 * Carries a request to form a meld from several hand cards, giving both the cards and the list of
 * their hand positions. accept forwards both to the visitor's meld method with the acting player's
 * number. Equality and hashCode compare the Cards and the index list as wholes, so the same
 * indices in a different order make a different request.
 */
package org.fenrenex.games.card.rummy.move;

import java.util.ArrayList;
import java.util.List;

import org.fenrenex.card.Cards;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.move.MoveResult;
import org.fenrenex.game.move.MoveVisitor;

public class Meld implements Move {
	private static final long	serialVersionUID	= 5919113139290913784L;

	private Cards				cards;

	/**
	 * Identifies the cards by their index within the hand.
	 */
	private List<Integer>		handIndices;

	public Meld(Cards cards, List<Integer> handIndices) {
		super();
		this.cards = cards;
		// Copies the index list, so later changes to the caller's list do not alter this move, and
		// a null list throws NullPointerException here; the cards are kept by reference.
		this.handIndices = new ArrayList<Integer>(handIndices);
	}

	/**
	 * Leaves both fields null; equals and hashCode handle the null case.
	 */
	public Meld() {}

	@Override
	public MoveResult accept(int playerNo, MoveVisitor moveVisitor) {
		return ((RummyMoveVisitor) moveVisitor).meld(playerNo, cards, handIndices);
	}

	public Cards getCards() {
		return cards;
	}

	@Override
	public String toString() {
		return "Meld [cards=" + cards + ", handIndices=" + handIndices + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((cards == null) ? 0 : cards.hashCode());
		result = prime * result + ((handIndices == null) ? 0 : handIndices.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		Meld other = (Meld) obj;
		if (cards == null) {
			if (other.cards != null) return false;
		}
		else if (!cards.equals(other.cards)) return false;
		if (handIndices == null) {
			if (other.handIndices != null) return false;
		}
		else if (!handIndices.equals(other.handIndices)) return false;
		return true;
	}

}
