package org.fenrenex.games.card.rummy.move;

import java.util.List;

import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.game.move.MoveResult;
import org.fenrenex.game.move.MoveVisitor;

/**
 * The move classes cast their visitor to this type, so any visitor they are given must implement
 * it.
 */
public interface RummyMoveVisitor extends MoveVisitor {
	MoveResult discard(int playerNo, Card card, int handIndex);

	/**
	 * The handIndices that Meld passes here is its own copy of the list.
	 */
	MoveResult meld(int playerNo, Cards cards, List<Integer> handIndices);

	MoveResult take(int playerNo, boolean fromDiscard, int position);

	MoveResult reuseDiscards(int playerNo);

	MoveResult takeDiscard(int playerNo);

	/**
	 * Layoff passes the hand index before the meld index.
	 */
	MoveResult layoff(int playerNo, Card card, int handIndex, int meldIndex);

	MoveResult meldCard(int playerNo, Card card, int handIndex);

	MoveResult orderCards(int playerNo, Cards cards);

	/**
	 * Moves a card from a meld back to the player's hand.
	 * @param playerNo		the player who placed the card
	 * @param card			the card to move
	 * @param handIndex		the position in the hand
	 */
	MoveResult undoMeldCard(int playerNo, Card card, int handIndex);


}
