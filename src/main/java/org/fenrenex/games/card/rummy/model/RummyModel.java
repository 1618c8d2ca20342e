/*
 * Joins one hidden model, one public model and one private model per player into a single game
 * state, and gives game code one place to read and write it. Nearly every method forwards to one
 * of the three parts. The stock cards come from the hidden model and a hand's cards from that
 * player's private model. Everything else comes from the public model, including counts, scores,
 * turn flags and the phase. Counts such as stock size and hand size are stored apart from the card
 * collections, so code that changes a pile must update the matching count itself.
 */
package org.fenrenex.games.card.rummy.model;

import java.util.List;

import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.game.model.GameModelImpl;
import org.fenrenex.games.card.rummy.RummyOptions;
import org.fenrenex.games.card.rummy.RummyPhase;

public class RummyModel extends GameModelImpl<RummyHiddenModel, RummyPublicModel, RummyPrivateModel> {
	private static final long	serialVersionUID	= -8464641295425912043L;

	public RummyModel(RummyHiddenModel hiddenModel, RummyPublicModel publicModel,
			RummyPrivateModel[] privateModels) {
		super(hiddenModel, publicModel, privateModels);
	}

	public RummyModel() {

	}

	/**
	 * A player may move only when their number equals the public current player; nothing here
	 * checks the phase or the turn flags.
	 */
	@Override
	public boolean isPlayerToMove(int player) {
		return player == getPublicModel().getCurrentPlayer();
	}

	public RummyOptions getOptions() {

		// The cast throws ClassCastException if the options held by the base model are not a
		// RummyOptions.
		return (RummyOptions) getGameOptions();
	}

	/**
	 * Returns the hidden pile itself; getStockSize below reads a separate public number that
	 * changes only through setStockSize.
	 */
	public Cards getStock() {

		return getHiddenModel().getStock();
	}

	public Cards getDiscard() {

		return getPublicModel().getDiscard();
	}

	public int getStartingPlayer() {

		return getPublicModel().getStartingPlayer();
	}

	public void setStartingPlayer(int player) {

		getPublicModel().setStartingPlayer(player);
	}

	public int getCurrentPlayer() {

		return getPublicModel().getCurrentPlayer();
	}

	public void setCurrentPlayer(int player) {

		getPublicModel().setCurrentPlayer(player);
	}

	public int getStockSize() {

		return getPublicModel().getStockSize();
	}

	public void setStockSize(int size) {

		getPublicModel().setStockSize(size);
	}

	/**
	 * Reads the actual cards from the player's private model, whereas getHandSize reads the public
	 * count, which can differ until setHandSize is called.
	 */
	public Cards getHand(int playerNo) {

		return getPrivateModel(playerNo).getHand();
	}

	public int getHandSize(int playerNo) {

		return getPublicModel().getHandSize(playerNo);
	}

	public void setHandSize(int playerNo, int size) {

		getPublicModel().setHandSize(playerNo, size);
	}

	public int getHandScore(int playerNo) {

		return getPublicModel().getHandScore(playerNo);
	}

	public void setHandScore(int playerNo, int score) {

		getPublicModel().setHandScore(playerNo, score);
	}

	public int getGameScore(int playerNo) {

		return getPublicModel().getGameScore(playerNo);
	}

	public void setGameScore(int playerNo, int score) {

		getPublicModel().setGameScore(playerNo, score);
	}

	public int getMatchScore(int playerNo) {

		return getPublicModel().getMatchScore(playerNo);
	}

	public void setMatchScore(int playerNo, int score) {

		getPublicModel().setMatchScore(playerNo, score);
	}

	public List<Cards> getMelds() {

		return getPublicModel().getMelds();
	}

	public RummyPhase getPhase() {

		return getPublicModel().getPhase();
	}

	public void setPhase(RummyPhase phase) {

		getPublicModel().setPhase(phase);
	}

	/**
	 * Uses the public hand size, not the private hand: a size of 6 gives true, and a size of 7 or
	 * more gives false.
	 */
	public boolean isHandUnderLimit(int playerNo) {

		return getHandSize(playerNo) < 7;
	}

	/**
	 * Unlike getHand, final hands sit in the public model, so every player can read them.
	 */
	public Cards getFinalHand(int playerNo) {

		return getPublicModel().getFinalHand(playerNo);
	}

	public void setWinners(List<Integer> winners) {

		getPublicModel().setWinners(winners);
	}

	public Card getDiscardCard() {

		return getPublicModel().getDiscardCard();
	}

	public void setDiscardCard(Card card) {

		getPublicModel().setDiscardCard(card);
	}

	public Cards getNewMeld() {

		return getPublicModel().getNewMeld();
	}

	public int getDiscardReuseCount() {

		return getPublicModel().getDiscardReuseCount();
	}

	public void setDiscardReuseCount(int count) {

		getPublicModel().setDiscardReuseCount(count);
	}

	public boolean isMeldedThisTurn() {

		return getPublicModel().isMeldedThisTurn();
	}

	public void setMeldedThisTurn(boolean value) {

		getPublicModel().setMeldedThisTurn(value);
	}

	public boolean isStartTurnComplete() {

		return getPublicModel().isStartTurnComplete();
	}

	public void setStartTurnComplete(boolean value) {

		getPublicModel().setStartTurnComplete(value);
	}

}
