/*
 * Keeps the game state every player may see. This covers whose turn it is, who started, the phase,
 * per-player hand sizes and scores, the discard pile, the table melds and the stock size. It also
 * holds the final hands, the winners and two turn flags. Per-player data lives in arrays sized
 * from the player count in the options and indexed by player number from 0. The class only stores
 * values and checks nothing, so callers must keep counts such as stock size and hand size in step
 * with the real card collections.
 */
package org.fenrenex.games.card.rummy.model;

import java.util.ArrayList;
import java.util.List;

import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.game.model.PublicModelImpl;
import org.fenrenex.games.card.rummy.RummyOptions;
import org.fenrenex.games.card.rummy.RummyPhase;

public class RummyPublicModel extends PublicModelImpl {
	private static final long	serialVersionUID	= 7966129774056633945L;

	private int					startingPlayer;

	/**
	 * Defaults to 0, so RummyModel.isPlayerToMove lets player 0 move until setCurrentPlayer says
	 * otherwise.
	 */
	private int					currentPlayer;

	/**
	 * Indexed by player number; an index outside 0 to playerCount-1 throws
	 * ArrayIndexOutOfBoundsException in every per-player getter and setter.
	 */
	private int[]				handSize;

	/**
	 * Hand, game and match scores are three separate arrays, each set directly by callers; nothing
	 * here adds one into another.
	 */
	private int[]				handScore;

	private int[]				gameScore;

	private int[]				matchScore;

	private Cards				discard;

	/**
	 * getMelds returns this list itself, so callers add or change melds in place.
	 */
	private List<Cards>			melds;

	private int					stockSize;

	private RummyPhase			phase;

	private Cards[]				finalHand;

	private List<Integer>		winners;

	private Card				discardCard;

	private Cards				newMeld;

	/**
	 * Starts at 0 and changes only through setDiscardReuseCount.
	 */
	private int					discardReuseCount;

	/**
	 * Whether a meld has already been done within the current turn.
	 */
	private boolean				meldedThisTurn;

	/**
	 * Whether the start of the turn has been completed.
	 */
	private boolean				startTurnComplete;

	/**
	 * Sizes every per-player array from options.getPlayerCount(); with 3 players each score array
	 * starts as {0, 0, 0}.
	 */
	public RummyPublicModel(RummyOptions options) {
		int playerCount = options.getPlayerCount();

		this.handSize = new int[playerCount];
		this.handScore = new int[playerCount];
		this.gameScore = new int[playerCount];
		this.matchScore = new int[playerCount];

		this.discard = new Cards();

		// Starts with no melds; newMeld is a separate empty Cards, not part of this list.
		this.melds = new ArrayList<Cards>();

		this.newMeld = new Cards();

		// Each slot gets its own empty Cards, so after this constructor getFinalHand returns a
		// non-null pile for any valid player number.
		this.finalHand = new Cards[playerCount];
		for (int i = 0; i < playerCount; i++) {
			this.finalHand[i] = new Cards();
		}
	}

	/**
	 * Leaves every array, pile and list null; only the options constructor fills them, and phase
	 * stays null in both until setPhase is called.
	 */
	public RummyPublicModel() {}

	public Cards getDiscard() {
		return discard;
	}

	public List<Cards> getMelds() {
		return melds;
	}

	public int getStartingPlayer() {
		return startingPlayer;
	}

	public void setStartingPlayer(int startingPlayer) {
		this.startingPlayer = startingPlayer;
	}

	public int getCurrentPlayer() {
		return currentPlayer;
	}

	public void setCurrentPlayer(int currentPlayer) {
		this.currentPlayer = currentPlayer;
	}

	public int getHandSize(int playerNo) {
		return handSize[playerNo];
	}

	public void setHandSize(int playerNo, int handSize) {
		this.handSize[playerNo] = handSize;
	}

	public int getHandScore(int playerNo) {
		return handScore[playerNo];
	}

	public void setHandScore(int playerNo, int handScore) {
		this.handScore[playerNo] = handScore;
	}

	public int getGameScore(int playerNo) {
		return gameScore[playerNo];
	}

	public void setGameScore(int playerNo, int gameScore) {
		this.gameScore[playerNo] = gameScore;
	}

	public int getMatchScore(int playerNo) {
		return matchScore[playerNo];
	}

	public void setMatchScore(int playerNo, int matchScore) {
		this.matchScore[playerNo] = matchScore;
	}

	public int getStockSize() {
		return stockSize;
	}

	public void setStockSize(int stockSize) {
		this.stockSize = stockSize;
	}

	public RummyPhase getPhase() {
		return phase;
	}

	public void setPhase(RummyPhase phase) {
		this.phase = phase;
	}

	public Cards getFinalHand(int playerNo) {
		return finalHand[playerNo];
	}

	public void setWinners(List<Integer> winners) {
		this.winners = winners;
	}

	public Card getDiscardCard() {
		return discardCard;
	}

	public void setDiscardCard(Card discardCard) {
		this.discardCard = discardCard;
	}

	public Cards getNewMeld() {
		return newMeld;
	}

	public int getDiscardReuseCount() {
		return discardReuseCount;
	}

	public void setDiscardReuseCount(int discardReuseCount) {
		this.discardReuseCount = discardReuseCount;
	}

	public boolean isMeldedThisTurn() {
		return meldedThisTurn;
	}

	public void setMeldedThisTurn(boolean meldedThisTurn) {
		this.meldedThisTurn = meldedThisTurn;
	}

	public boolean isStartTurnComplete() {
		return startTurnComplete;
	}

	public void setStartTurnComplete(boolean startTurnComplete) {
		this.startTurnComplete = startTurnComplete;
	}

}
