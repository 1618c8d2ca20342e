/*
 * Runs a three-player rummy game on a RummyModel. Match and game start reset scores, deal seven
 * cards to each seat, seed the discard pile and fill the stock. The RummyMoveVisitor methods then
 * move cards between stock, discard pile, hand, pending meld and table melds. Each move that
 * changes a hand stores the new hand size, and most also recompute its points through RummyRules.
 * Turns go TAKE then DISCARD, a discard passes play to the next seat modulo three, and any move
 * that empties a hand ends the game, which onGameEnd then scores.
 */
package org.fenrenex.games.card.rummy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.game.AbstractGameController;
import org.fenrenex.game.rules.GameRules;
import org.fenrenex.game.move.MoveResult;
import org.fenrenex.games.card.rummy.model.RummyModel;
import org.fenrenex.games.card.rummy.move.RummyMoveVisitor;
import org.fenrenex.games.card.rummy.move.TakeResult;

public class RummyController extends AbstractGameController<RummyModel>
    implements RummyMoveVisitor {

  /**
   * Static, so it counts finished games across every controller in the process rather than per
   * match.
   */
  public static int rounds;

  /**
   * Static count of games ended in reuseDiscards because the discard pile could not be reused
   * again.
   */
  public static int stockExhaustions;

  /**
   * Built on the same model, so point totals, layoff positions and meld arrangement see current
   * state.
   */
  private final RummyRules rules;

  public RummyController(RummyModel model) {
    super(model);
    rules = new RummyRules(model);
  }

  @Override
  public GameRules getRules() {
    return rules;
  }

  @Override
  protected void onMatchStart() {
    RummyModel model = getModel();
    for (int i = 0; i < 3; i++) {
      model.setMatchScore(i, 0);
    }
    model.setStartingPlayer(0);
  }

  @Override
  protected void onGameStart() {
    RummyModel model = getModel();

    Cards allCards = new Cards();
    allCards.addAll(Cards.createDeck());

    // shuffle
    allCards.shuffle(model.getHiddenModel().getRandom());

    // deal
    for (int i = 0; i < 3; i++) {
      Cards hand = model.getHand(i);
      hand.clear();

      // The final hand is reset to seven Card.UNKNOWN placeholders, so each seat shows seven
      // hidden cards until onGameEnd copies the real hand in.
      Cards finalHand = model.getFinalHand(i);
      finalHand.clear();
      for (int j = 0; j < 7; j++) {
        finalHand.addCard(Card.UNKNOWN);
      }

      for (int j = 0; j < 7; j++) {
        hand.add(allCards.draw());
      }

      Collections.sort(hand, new RummyFaceComparator());
      model.setHandSize(i, 7);
      model.setGameScore(i, 0);

      // Gives each seat a valid hand score before any move is made.
      scoreHand(i);
    }

    {
      // discard
      Cards discard = model.getDiscard();
      discard.clear();
      // The last card of the shuffled remainder starts the discard pile, and everything left
      // becomes the stock.
      discard.add(allCards.remove(allCards.size() - 1));
      // Null marks that the top discard was not taken this turn; take sets it when a card comes
      // from the discard pile.
      model.setDiscardCard(null);

      // stock
      Cards stock = model.getStock();
      stock.clear();
      stock.addAll(allCards);
      model.setStockSize(stock.size());

      // Resetting the counter lets each game use the full number of discard reuses set in the
      // options.
      model.setDiscardReuseCount(0);

      model.getMelds().clear();
    }

    model.setWinners(null);

    model.setCurrentPlayer(model.getStartingPlayer());
    model.setPhase(RummyPhase.TAKE);
  }

  @Override
  protected void onGameEnd() {
    ++rounds;
    RummyModel model = getModel();

    List<Integer> winners = new ArrayList<Integer>(4);
    int lowestPoints = Integer.MAX_VALUE;
    int totalPoints = 0;

    // Each seat's real hand is copied into its final hand and scored, and the lowest total wins;
    // ties all join the list, so points 10, 10, 25 give winners 0 and 1.
    for (int i = 0; i < 3; i++) {
      model.setGameScore(i, 0);

      Cards hand = model.getHand(i);
      Cards finalHand = model.getFinalHand(i);
      finalHand.clear();
      finalHand.addAll(hand);

      int points = scoreHand(i);
      if (points < lowestPoints) {
        winners.clear();
        winners.add(i);
        lowestPoints = points;
      } else if (points == lowestPoints) {
        winners.add(i);
      }

      totalPoints += points;
    }

    int winnerCount = winners.size();
    // Winners share the other hands' excess over the winning total, rounded up: for 10, 10, 25 it
    // is (45 − 20 + 1) / 2 = 13, and a single winner over 5, 20, 30 gets 55 − 5 = 50.
    int winnerPoints = (totalPoints - winnerCount * lowestPoints
        + winnerCount - 1) / winnerCount;

    for (int i : winners) {
      model.setGameScore(i, winnerPoints);
      int matchScore = model.getMatchScore(i) + winnerPoints;
      model.setMatchScore(i, matchScore);
      if (matchScore >= 100) {
        endMatch();
      }
    }

    model.setWinners(winners);
    // The next game opens with the following seat, wrapping from seat 2 back to 0.
    model.setStartingPlayer((model.getStartingPlayer() + 1) % 3);
  }

  @Override
  protected void onTurnStart() {
    RummyModel model = getModel();
    model.setStartTurnComplete(
        model.getHand(model.getCurrentPlayer()).size() == 7);
  }

  /**
   * Recomputes the hand's point total through RummyRules, stores it as that seat's hand score and
   * returns it.
   */
  private int scoreHand(int playerIndex) {
    RummyModel model = getModel();
    Cards hand = model.getHand(playerIndex);
    int points = rules.totalPoints(hand);
    model.setHandScore(playerIndex, points);
    return points;
  }

  @Override
  public MoveResult take(int playerIndex, boolean fromDiscard,
      int insertIndex) {
    RummyModel model = getModel();

    Card card;

    // A discard-pile take records the card in the model, while a stock take clears it, so the
    // model shows where the card came from.
    if (fromDiscard) {
      card = model.getDiscard().draw();
      model.setDiscardCard(card);
    } else {
      Cards stock = model.getStock();
      card = stock.draw();
      model.setStockSize(stock.size());
      model.setDiscardCard(null);
    }

    Cards hand = model.getHand(playerIndex);
    hand.add(insertIndex, card);
    model.setHandSize(playerIndex, hand.size());

    model.setPhase(RummyPhase.DISCARD);

    scoreHand(playerIndex);

    return new TakeResult(card);
  }

  @Override
  public MoveResult reuseDiscards(int playerIndex) {
    RummyModel model = getModel();
    RummyOptions options = model.getOptions();

    // Once the reuse count equals the configured maximum the game ends instead of refilling; with
    // a maximum of 0 the first call ends it.
    if (model.getDiscardReuseCount() == options.getMaxDiscardReuses()) {
      ++stockExhaustions;
      endGame();
    } else {
      Cards discard = model.getDiscard();
      Cards stock = model.getStock();

      if (options.isShuffleDiscard()) {
        discard.shuffle(model.getRandom());
      } else {
        Collections.reverse(discard);
      }
      stock.addAll(discard);
      model.setStockSize(stock.size());
      discard.clear();

      model.setDiscardReuseCount(model.getDiscardReuseCount() + 1);
    }

    return MoveResult.SUCCESS;
  }

  @Override
  public MoveResult orderCards(int playerIndex, Cards cards) {
    // Replaces the hand's order with the given cards; hand size and score are not recalculated
    // here.
    Cards hand = getModel().getHand(playerIndex);
    hand.clear();
    hand.addAll(cards);
    return MoveResult.SUCCESS;
  }

  @Override
  public MoveResult discard(int playerIndex, Card card,
      int handIndex) {
    RummyModel model = getModel();

    Cards hand = model.getHand(playerIndex);
    Cards discard = model.getDiscard();

    // Removes by card value; handIndex is not used.
    hand.remove(card);
    discard.add(card);
    model.setHandSize(playerIndex, hand.size());
    scoreHand(playerIndex);

    if (hand.isEmpty()) {
      endGame();
    } else {
      model.setCurrentPlayer((model.getCurrentPlayer() + 1) % 3);
      model.setPhase(RummyPhase.TAKE);
      model.setMeldedThisTurn(false);
      nextTurn();
    }

    return MoveResult.SUCCESS;
  }

  @Override
  public MoveResult meld(int playerIndex, Cards cards,
      List<Integer> handIndices) {
    RummyModel model = getModel();

    Cards hand = model.getHand(playerIndex);

    // A copy of the given cards becomes a new table meld, and the turn is flagged as having
    // melded.
    hand.removeAll(cards);
    model.setHandSize(playerIndex, hand.size());
    model.getMelds().add(new Cards(cards));
    model.setMeldedThisTurn(true);
    scoreHand(playerIndex);

    if (hand.isEmpty()) {
      endGame();
    }

    return MoveResult.SUCCESS;
  }

  @Override
  public MoveResult layoff(int playerIndex, Card card,
      int handIndex, int meldIndex) {
    RummyModel model = getModel();

    Cards meld = model.getMelds().get(meldIndex);
    // The rules choose where the card goes in the meld, while the hand loses the card at
    // handIndex.
    meld.add(rules.findLayoffPosition(playerIndex, card, meld), card);

    Cards hand = model.getHand(playerIndex);
    hand.remove(handIndex);
    model.setHandSize(playerIndex, hand.size());
    scoreHand(playerIndex);

    if (hand.isEmpty()) {
      endGame();
    }

    return MoveResult.SUCCESS;
  }

  @Override
  public MoveResult meldCard(int playerIndex, Card card,
      int handIndex) {
    RummyModel model = getModel();

    Cards newMeld = model.getNewMeld();

    newMeld.add(card);

    Cards hand = model.getHand(playerIndex);
    hand.remove(handIndex);
    model.setHandSize(playerIndex, hand.size());

    // arrangeMeld returns null while the pending cards are not yet a meld; only a completed meld
    // goes to the table, clears the pending set and rescores the hand.
    Cards completedMeld = rules.arrangeMeld(newMeld);

    if (completedMeld != null) {
      model.getMelds().add(completedMeld);
      newMeld.clear();

      scoreHand(playerIndex);

      if (hand.isEmpty()) {
        endGame();
      }
    }

    return MoveResult.SUCCESS;
  }

  @Override
  public MoveResult takeDiscard(int playerIndex) {
    RummyModel model = getModel();

    // The card goes into the pending meld, not the hand, so hand size and score stay as they were
    // while the phase moves to DISCARD.
    Card card = model.getDiscard().draw();
    model.setDiscardCard(card);
    model.getNewMeld().add(card);

    model.setPhase(RummyPhase.DISCARD);

    return new TakeResult(card);
  }

  @Override
  public MoveResult undoMeldCard(int playerIndex, Card card,
      int insertIndex) {
    RummyModel model = getModel();

    Cards newMeld = model.getNewMeld();
    Cards hand = model.getHand(playerIndex);

    // Moves a card from the pending meld back into the hand at insertIndex; the hand score is not
    // recomputed.
    newMeld.remove(card);
    hand.add(insertIndex, card);

    model.setHandSize(playerIndex, hand.size());

    return MoveResult.SUCCESS;
  }
}
