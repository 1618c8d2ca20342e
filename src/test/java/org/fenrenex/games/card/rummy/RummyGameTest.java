/*
 * Drives the rummy model and controller directly, without a client session or robots behind a
 * context. setUp starts a match and a game, and each test then puts chosen hands into the model.
 * It ends the game by exhausting the stock or by an instant meld, or asks a RummyBot for its next
 * move. The tests check scores, results, ratings, robot choices and how options are read and
 * applied.
 */
package org.fenrenex.games.card.rummy;

import static org.fenrenex.games.card.rummy.PlaySessionTest.cards;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.fenrenex.game.base.AbstractGame;
import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.game.option.ChoiceOption;
import org.fenrenex.game.option.ValueOption;
import org.fenrenex.game.rating.Rating;
import org.fenrenex.games.card.rummy.model.RummyModel;
import org.fenrenex.games.card.rummy.move.Layoff;
import org.fenrenex.games.card.rummy.move.Meld;
import org.fenrenex.games.card.rummy.move.ReuseDiscard;
import org.fenrenex.games.card.rummy.rating.RummyGameResult;
import org.fenrenex.games.card.rummy.rating.RummyGameResultFactory;
import org.fenrenex.games.card.rummy.robot.RummyBot;
import org.junit.Before;
import org.junit.Test;

public class RummyGameTest {

  RummyGame game = new RummyGame(AbstractGame.ENGINE_VERSION);
  RummyModel model;
  RummyController controller;

  @Before
  public void setUp() {
    model = new RummyModelFactory().createModel(new RummyOptions());
    controller = new RummyModelFactory().createController(model);
    controller.startMatch();
    controller.startGame();
  }

  void hands(String... hands) {
    for (int seat = 0; seat < 3; seat++) {
      model.getHand(seat).clear();
      model.getHand(seat).addAll(cards(hands[seat]));
      model.setHandSize(seat, model.getHand(seat).size());
    }
  }

  void endGameByStockExhaustion() {
    // With no reuses allowed, reusing the discards ends the game as if the stock had run out.
    model.getOptions().setMaxDiscardReuses(0);
    controller.reuseDiscards(0);
  }

  @Test
  public void lowestHandsWinAndShareTheOthersPoints() {
    hands("2C", "2D", "7S");
    endGameByStockExhaustion();
    assertEquals(Stage.GAME, model.getStage());
    // Seats 0 and 1 tie with the lowest hands and score 4 each; the result gives seat 0 that score
    // times 1000000, and the next game starts at seat 1.
    assertEquals(4, model.getGameScore(0));
    assertEquals(4, model.getGameScore(1));
    assertEquals(0, model.getGameScore(2));
    assertEquals(4, model.getMatchScore(1));
    assertEquals(cards("7S"), model.getFinalHand(2));
    assertEquals(1, model.getStartingPlayer());
    RummyGameResult result = (RummyGameResult) new RummyGameResultFactory().createResult(model);
    assertEquals(4000000L, result.getScore(0));
    assertFalse(result.isInstantVictory());
  }

  @Test
  public void handPointsAreTheLowestDeadwoodInAnyOrder() {
    // Seat 0 melds 3C 4C 5C and four kings for 0 points; seat 1 keeps only AD for 1 point; seat 2
    // keeps 5C 6H 8S 8H for 27 points; the winner's 28 is 1 + 27.
    hands("4C 5C KS 3C KH KC KD", "2H 2D 8D 2C 9D 7D AD", "3S 4S 5C 6H 8S 8H 2S");
    endGameByStockExhaustion();
    assertEquals(0, model.getHandScore(0));
    assertEquals(1, model.getHandScore(1));
    assertEquals(27, model.getHandScore(2));
    assertEquals(28, model.getGameScore(0));
  }

  @Test
  public void robotMeldsARunInRunOrderThatTakesLayoffs() {
    hands("2C", "6H 4H 5H 9C 9S 9D KD 2S", "7H 2D");
    model.setCurrentPlayer(1);
    model.setPhase(RummyPhase.DISCARD);
    // The robot melds 4H 5H 6H in run order, not in its hand order 6H 4H 5H, and picks that run
    // over the nine set; seat 2 can then lay 7H onto meld 0.
    Meld meld = (Meld) new RummyBot(model, 1, false).nextMove();
    assertEquals(cards("4H 5H 6H"), meld.getCards());
    assertTrue(meld.accept(1, controller.getRules()).isSuccess());
    meld.accept(1, controller);
    assertEquals(cards("4H 5H 6H"), model.getMelds().get(0));
    model.setCurrentPlayer(2);
    assertTrue(new Layoff(PlaySessionTest.c("7H"), 0, 0).accept(2, controller.getRules()).isSuccess());
  }

  @Test
  public void aHundredMatchPointsEndTheMatch() {
    model.setMatchScore(2, 90);
    hands("KC QC", "9D 9S", "2S");
    endGameByStockExhaustion();
    assertEquals(Stage.MATCH, model.getStage());
    // 128 is 90 plus 38, the points of the other two hands (20 and 18), and it passes 100, so the
    // match ends.
    assertEquals(128, model.getMatchScore(2));
  }

  @Test
  public void meldingTheWholeHandIsAnInstantVictory() {
    hands("3H 4H 5H", "2D", "7S");
    model.setPhase(RummyPhase.DISCARD);
    // Melding all three cards empties seat 0's hand and ends the game at once as an instant
    // victory, which rating 2 counts as 1000000; there are five ratings with the flag false and
    // seven with it true.
    Meld meld = new RummyRules(model).createMeld(0, cards("3H 4H 5H"));
    assertTrue(meld.accept(0, controller.getRules()).isSuccess());
    meld.accept(0, controller);
    assertEquals(Stage.GAME, model.getStage());
    assertEquals(Arrays.asList(cards("3H 4H 5H")), model.getMelds());
    assertTrue(((RummyGameResult) new RummyGameResultFactory().createResult(model)).isInstantVictory());
    List<Rating> ratings = game.createRatings(model.getOptions().getVariant(), false);
    assertEquals(5, ratings.size());
    Rating instant = ratings.get(2);
    assertTrue(instant.updateRating(instant, new RummyGameResult(model), null));
    assertEquals(1000000L, instant.getValue());
    assertEquals(7, game.createRatings(model.getOptions().getVariant(), true).size());
  }

  @Test
  public void robotMeldsASetAndReusesAnUselessPile() {
    hands("2C 2D 3S", "9C 9S 9D 2H 5S KD QC 3D", "7S");
    model.setCurrentPlayer(1);
    model.setPhase(RummyPhase.DISCARD);
    RummyBot bot = new RummyBot(model, 1, false);
    Meld meld = (Meld) bot.nextMove();
    assertTrue(meld.getCards().containsAll(cards("9C 9S 9D")));
    assertTrue(meld.accept(1, controller.getRules()).isSuccess());
    model.setPhase(RummyPhase.TAKE);
    model.getStock().clear();
    model.setStockSize(0);
    model.getDiscard().clear();
    model.getDiscard().add(PlaySessionTest.c("7H"));
    // After melding the nine set, the robot built with true chooses to reuse a pile of just 7H
    // once the stock is empty.
    assertTrue(new RummyBot(model, 1, true).nextMove() instanceof ReuseDiscard);
  }

  @Test
  @SuppressWarnings("unchecked")
  public void optionsAreReadAndApplied() throws Exception {
    RummyOptionDefinitions definitions = new RummyOptionDefinitions();
    RummyOptions options = (RummyOptions) definitions.createOptionSet();
    // The defaults end in -3-17; after choosing HARD, zero reuses and single melds, the string
    // ends in -0-16 and the variant becomes BASIC_HARD.
    assertTrue(options.getOptionString().endsWith("-3-17"));
    definitions.readFrom(options);
    ChoiceOption<RummyDifficulty> difficulty = (ChoiceOption<RummyDifficulty>) definitions.getOptionDefinitions().get(0);
    assertEquals(RummyDifficulty.MEDIUM, difficulty.getValue());
    difficulty.setValue(RummyDifficulty.HARD);
    ((ValueOption<Integer>) definitions.getOptionDefinitions().get(1)).setValue(0);
    ((ValueOption<Boolean>) definitions.getOptionDefinitions().get(2)).setValue(false);
    definitions.applyTo(options);
    assertEquals(RummyVariant.BASIC_HARD, options.getVariant());
    assertEquals(0, options.getMaxDiscardReuses());
    assertFalse(options.isMultipleMelds());
    assertTrue(options.getOptionString().endsWith("-0-16"));
  }
}
