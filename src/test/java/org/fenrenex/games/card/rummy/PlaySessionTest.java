/*
 * Builds the real local session that the program uses: the RummyGame, a model from its factory and
 * a ControllerContext with a human at seat 0 and robots at seats 1 and 2. The view is a dynamic
 * proxy that only captures the RummyActions passed to setActions, so the tests play seat 0 through
 * the same actions a real view would call. A PlayListener collects every completed move. After
 * each action the robots' turns have already run by the time it returns, which the tests check
 * through the model and that move list.
 */
package org.fenrenex.games.card.rummy;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.card.Face;
import org.fenrenex.card.Suit;
import org.fenrenex.game.PlayerInfo;
import org.fenrenex.game.base.AbstractGame;
import org.fenrenex.game.controller.client.ControllerContext;
import org.fenrenex.game.lifecycle.PlayListener;
import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.game.model.GameModel;
import org.fenrenex.game.move.MoveFailed;
import org.fenrenex.game.move.PlayerMove;
import org.fenrenex.game.rating.Rating;
import org.fenrenex.game.view.GameView;
import org.fenrenex.game.viewer.GameViewer;
import org.fenrenex.games.card.rummy.controller.RummyView;
import org.fenrenex.games.card.rummy.controller.RummyView.RummyActions;
import org.fenrenex.games.card.rummy.model.RummyModel;
import org.fenrenex.games.card.rummy.move.Meld;
import org.junit.Before;
import org.junit.Test;

/**
 * Plays through the local session as the program joins it: the game, its factories, the client
 * controller with its actions for seat 0, and the robots at seats 1 and 2.
 */
public class PlaySessionTest {

  RummyGame game;
  RummyModel model;
  ControllerContext context;
  RummyActions actions;
  final List<PlayerMove> moves = new ArrayList<>();

  /** "QH" is the queen of hearts, "10S" the ten of spades. */
  static Card c(String s) {
    // n is the index of the suit letter; for "10S", n is 2, the face is the Face whose symbol is
    // "10", and 'S' gives suit index 0.
    int n = s.length() - 1;
    Face face = null;
    for (Face f : Face.values()) {
      // If no symbol matches, face stays null; this assumes Suit declares its constants in S, H,
      // C, D order, and an unknown suit letter gives index -1, which throws.
      face = f.getSymbol().equals(s.substring(0, n)) ? f : face;
    }
    return new Card(face, Suit.values()["SHCD".indexOf(s.charAt(n))]);
  }

  static Cards cards(String s) {
    Cards result = new Cards();
    // Cards are split on single spaces; an empty token from a double space makes c throw on
    // substring(0, -1).
    for (String card : s.split(" ")) {
      result.add(c(card));
    }
    return result;
  }

  @Before
  public void start() {
    game = new RummyGame(AbstractGame.ENGINE_VERSION);
    model = (RummyModel) game.createModelFactory().createGameModel(game.createGameOptions());
    // Every proxied method returns null, so a view method with a primitive return type would throw
    // when called; setActions is the only call recorded.
    RummyView view = (RummyView) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] { RummyView.class }, (proxy, method, args) -> {
          if (method.getName().equals("setActions")) {
            actions = (RummyActions) args[0];
          }
          return null;
        });
    GameViewer<GameModel> viewer = new GameViewer<GameModel>() {
      public void setModel(GameModel m) {
      }

      public GameView getView() {
        return view;
      }
    };
    context = new ControllerContext(game, model, viewer, new PlayerInfo[] {
        new PlayerInfo("You", false), new PlayerInfo("Ron", true), new PlayerInfo("Diana", true) }, null);
    game.createControllerFactory().createController(context);
    // The listener is added before start, so moves from the start of the session on are recorded
    // in moves.
    context.addListener(new PlayListener() {
      public void onMoveRequested() {
      }

      public void onMoveCompleted(PlayerMove playerMove) {
        moves.add(playerMove);
      }

      public void onPlaySuspended() {
      }
    });
    context.start();
  }

  /** Gives seat 0 the hand and puts the card on top of the discard pile. */
  void setUp(String hand, String discardTop) {
    model.getHand(0).clear();
    // The hand size is set apart from the cards and kept in step with them; the discard card is
    // added on top of the existing pile.
    model.getHand(0).addAll(cards(hand));
    model.setHandSize(0, model.getHand(0).size());
    model.getDiscard().add(c(discardTop));
  }

  @Test
  public void dealStartsTheMatchAndRotatesTheStartingSeat() {
    for (int seat = 0; seat < 3; seat++) {
      assertEquals(7, model.getHand(seat).size());
      assertEquals(0, model.getMatchScore(seat));
    }
    assertEquals(1, model.getDiscard().size());
    // 3 hands of 7, one card face up and 30 left in the stock make 52 cards.
    assertEquals(30, model.getStock().size());
    assertEquals(30, model.getStockSize());
    assertEquals(0, model.getCurrentPlayer());
    assertTrue(context.canMove());
    playUntilGameEnds();
    // After one game the starting seat moves from 0 to 1, and if only the game ended, the first
    // move of the next game is seat 1's.
    assertEquals(1, model.getStartingPlayer());
    if (context.getStage() == Stage.GAME) {
      moves.clear();
      context.nextGame();
      assertEquals(1, moves.get(0).getSeat());
      assertEquals(Stage.TURN, context.getStage());
    }
  }

  @Test
  public void takeDiscardAndTheRobotsPlayTheirTurns() {
    Card top = model.getStock().getTop();
    // false takes from the stock into hand index 0; true takes from the discard pile, as with the
    // QS in the next test.
    assertTrue(actions.take(false, 0));
    assertEquals(top, model.getHand(0).get(0));
    assertEquals(8, model.getHandSize(0));
    assertEquals(29, model.getStockSize());
    Card discarded = model.getHand(0).get(3);
    assertTrue(actions.discard(discarded, 3));
    assertEquals(7, model.getHand(0).size());
    assertEquals(RummyPhase.TAKE, model.getPhase());
    assertEquals(0, model.getCurrentPlayer());
    for (PlayerMove move : moves) {
      assertTrue(move.toString(), move.isSuccessful());
    }
    // moves holds the user's take and discard at indexes 0 and 1, followed by the robots' moves
    // starting with seat 1 and ending with seat 2.
    assertEquals(1, moves.get(2).getSeat());
    assertEquals(2, moves.get(moves.size() - 1).getSeat());
  }

  @Test
  public void refusedMoveChangesNothingAndReportsItsReason() {
    setUp("4H 5H 6H 9C 9S KD 2C", "QS");
    assertTrue(actions.take(true, 7));
    assertTrue(actions.meldCard(c("4H")));
    Cards hand = new Cards(model.getHand(0));
    int discards = model.getDiscard().size();
    // With 4H alone in the new meld, the discard is refused and changes neither the hand nor the
    // pile; the rules give "invalid meld" as the reason.
    assertFalse(actions.discard(c("9C"), model.getHand(0).indexOf(c("9C"))));
    assertEquals(hand, model.getHand(0));
    assertEquals(discards, model.getDiscard().size());
    assertEquals("invalid meld", ((MoveFailed) new RummyRules(model).discard(0, c("9C"), 2)).getReason());
    assertTrue(actions.undoMeld(c("4H"), 0));
    // Once the meld is undone the discard is still refused, this time because QS was just taken
    // from the pile.
    assertFalse("the card just taken from the pile", actions.discard(c("QS"), model.getHand(0).indexOf(c("QS"))));
  }

  @Test
  public void meldCardByCardAndUndoACard() {
    setUp("4H 5H 6H 9C 9S KD 2C", "QS");
    assertTrue(actions.take(false, 7));
    assertTrue(actions.meldCard(c("6H")));
    assertTrue(actions.meldCard(c("9C")));
    // Undoing 9C puts it back at the hand index given, 0.
    assertTrue(actions.undoMeld(c("9C"), 0));
    assertEquals(c("9C"), model.getHand(0).get(0));
    assertTrue(actions.meldCard(c("4H")));
    // The unfinished meld keeps the order in which cards were played, 6H then 4H; once 5H
    // completes the run it becomes a meld sorted 4H 5H 6H, leaving 8 - 3 = 5 cards.
    assertEquals(cards("6H 4H"), model.getNewMeld());
    assertTrue(actions.meldCard(c("5H")));
    assertEquals(cards("4H 5H 6H"), model.getMelds().get(0));
    assertTrue(model.getNewMeld().isEmpty());
    assertEquals(5, model.getHandSize(0));
  }

  @Test
  public void meldTheDiscardAndLayOffOntoAMeld() {
    setUp("4H 5H 7H 9C 9S KD 2C", "6H");
    // meldDiscard takes the discard top straight into a new meld and moves to the DISCARD phase
    // without a separate take.
    assertTrue(actions.meldDiscard());
    assertEquals(cards("6H"), model.getNewMeld());
    assertEquals(RummyPhase.DISCARD, model.getPhase());
    assertTrue(actions.meldCard(c("5H")));
    assertTrue(actions.meldCard(c("4H")));
    assertEquals(cards("4H 5H 6H"), model.getMelds().get(0));
    assertTrue(actions.layoff(c("7H"), 0));
    assertEquals(cards("4H 5H 6H 7H"), model.getMelds().get(0));
    // KD does not fit the run and is refused; the hand is 7 - 2 - 1 = 4 cards.
    assertFalse(actions.layoff(c("KD"), 0));
    assertEquals(4, model.getHandSize(0));
  }

  @Test
  public void orderTheHand() {
    Cards reversed = new Cards(model.getHand(0));
    java.util.Collections.reverse(reversed);
    // Any reordering of the same cards is accepted; putting a joker in their place makes a
    // different set and is refused.
    assertTrue(actions.orderCards(reversed));
    assertEquals(reversed, model.getHand(0));
    reversed.set(0, Card.createJoker());
    assertFalse(actions.orderCards(reversed));
  }

  @Test
  public void reuseTheDiscardPileUntilTheLimitEndsTheGame() {
    model.getOptions().setMaxDiscardReuses(1);
    // With one reuse allowed, a reuse is refused while the stock has cards, and a take is refused
    // once the stock is emptied.
    assertFalse(actions.reuseDiscard());
    Cards stock = model.getStock();
    model.getDiscard().addAll(stock);
    stock.clear();
    model.setStockSize(0);
    assertFalse(actions.take(false, 0));
    int discards = model.getDiscard().size();
    assertTrue(actions.reuseDiscard());
    // The reuse turns every discard into stock, leaving the pile empty; the second reuse goes past
    // the limit and ends the game.
    assertEquals(discards, model.getStockSize());
    assertTrue(model.getDiscard().isEmpty());
    model.getDiscard().addAll(stock);
    stock.clear();
    model.setStockSize(0);
    assertTrue(actions.reuseDiscard());
    assertNotEquals(Stage.TURN, context.getStage());
  }

  @Test
  public void undoTakesBackTheUsersMoveAndTheRobotsAfterIt() {
    assertTrue(actions.take(false, 7));
    Cards hand = new Cards(model.getHand(0));
    Cards discard = new Cards(model.getDiscard());
    int stock = model.getStockSize();
    assertTrue(actions.discard(hand.get(7), 7));
    assertNotEquals(discard, model.getDiscard());
    // Undo takes back the discard and every robot move after it, returning seat 0 to the DISCARD
    // phase with its eight cards.
    actions.undo();
    assertEquals(hand, model.getHand(0));
    assertEquals(discard, model.getDiscard());
    assertEquals(stock, model.getStockSize());
    assertEquals(RummyPhase.DISCARD, model.getPhase());
    assertTrue(context.canMove());
  }

  @Test
  public void matchRunsToItsEndWithResultsAndRatings() {
    // Games are played until the match ends; rating 0 counts each game at 1000000, and nextGame
    // after the match resets every match score.
    int games = 0;
    while (context.getStage() != Stage.MATCH) {
      playUntilGameEnds();
      games++;
      if (context.getStage() == Stage.GAME) {
        context.nextGame();
      }
    }
    for (PlayerMove move : moves) {
      assertTrue(move.toString(), move.isSuccessful());
    }
    int best = Math.max(model.getMatchScore(0), Math.max(model.getMatchScore(1), model.getMatchScore(2)));
    assertTrue(best >= 100);
    Rating played = context.getRatings().get(0);
    assertEquals(games * 1000000L, played.getValue());
    context.nextGame();
    assertEquals(0, model.getMatchScore(0) + model.getMatchScore(1) + model.getMatchScore(2));
  }

  /** Seat 0 takes from the stock and throws back what it took. */
  void playUntilGameEnds() {
    // Seat 0 takes into the last hand index, reusing the pile once the stock is empty, and then
    // discards that same last card; each action returns only after the robots have played.
    while (context.getStage() == Stage.TURN) {
      assertTrue(context.canMove());
      Cards hand = model.getHand(0);
      if (model.getPhase() == RummyPhase.TAKE) {
        assertTrue(model.getStockSize() == 0 ? actions.reuseDiscard() : actions.take(false, hand.size()));
      } else {
        int i = hand.size() - 1;
        assertTrue(actions.discard(hand.get(i), i));
      }
    }
  }
}
