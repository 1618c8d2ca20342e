/*
 * Tests RummyRules against a model built from default options, where each test starts with player
 * 0 in the discard phase holding eight known cards. The tests check meld ordering, deadwood,
 * layoff positions and the exact refusal message of each move. Several tests change options or
 * phase part-way, so later assertions depend on the state left by earlier lines in the same
 * method.
 */
package org.fenrenex.games.card.rummy;

import static org.fenrenex.games.card.rummy.PlaySessionTest.c;
import static org.fenrenex.games.card.rummy.PlaySessionTest.cards;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.fenrenex.card.Cards;
import org.fenrenex.game.move.MoveFailed;
import org.fenrenex.game.move.MoveResult;
import org.fenrenex.games.card.rummy.model.RummyModel;
import org.junit.Before;
import org.junit.Test;

public class RummyRulesTest {

  RummyModel model;
  RummyRules rules;

  @Before
  public void setUp() {
    model = new RummyModelFactory().createModel(new RummyOptions());
    rules = new RummyRules(model);
    model.setPhase(RummyPhase.DISCARD);
    model.getHand(0).addAll(cards("3H 4H 5H 9C 9S 9D KD QC"));
    // The hand size is set apart from the hand's cards, and the discard index check reports this
    // count, so index 8 is out of range.
    model.setHandSize(0, 8);
  }

  /**
   * Only suits refused moves, because a successful result makes the cast throw ClassCastException.
   */
  static String reason(MoveResult result) {
    return ((MoveFailed) result).getReason();
  }

  @Test
  public void runsAndSetsWithAndWithoutTheHighAce() {
    // The flag lets an ace sit low (A 2 3) or high (Q K A); without it Q K A is refused, and even
    // with it K A 2 is refused.
    assertEquals(cards("3H 4H 5H"), RummyRules.orderMeld(cards("5H 3H 4H"), false));
    assertEquals(cards("7S 7H 7D"), RummyRules.orderMeld(cards("7S 7H 7D"), false));
    assertEquals(cards("AS 2S 3S"), RummyRules.orderMeld(cards("3S AS 2S"), true));
    assertEquals(cards("QS KS AS"), RummyRules.orderMeld(cards("AS QS KS"), true));
    assertNull(RummyRules.orderMeld(cards("AS QS KS"), false));
    assertNull("no run turns the corner", RummyRules.orderMeld(cards("KS AS 2S"), true));
    assertNull(RummyRules.orderMeld(cards("5H 5S 6H"), false));
    assertNull(RummyRules.orderMeld(cards("5H 6H"), false));
    assertNull(RummyRules.orderMeld(cards("5H 7H 8H"), false));
  }

  @Test
  public void deadwoodAndCardValues() {
    // Melding 3-4-5 and the three nines leaves K and Q at 10 each, giving 20; in the next hand
    // nothing melds, so 3+4+9+9 gives 25.
    assertEquals(20, rules.findDeadwood(cards("3H 4H 5H 9C 9S 9D KD QC")));
    assertEquals(25, rules.findDeadwood(cards("3H 4H 9C 9S")));
    assertEquals(0, rules.findDeadwood(cards("3H 4H 5H 6H")));
    assertEquals(1, rules.getCardValue(c("AS")));
    // The option is read from the model at call time, so the ace now counts 11 and Q K A becomes a
    // run.
    model.getOptions().setAceHighOrLow(true);
    assertEquals(11, rules.getCardValue(c("AS")));
    assertEquals(0, rules.findDeadwood(cards("QS KS AS")));
  }

  @Test
  public void layoffPositions() {
    Cards run = cards("4H 5H 6H");
    // The result is the insert index: 3 appends after 6H and 0 puts 3H in front; 8H (gap) and 7S
    // (wrong suit) give -1.
    assertEquals(3, rules.findLayoffPosition(0, c("7H"), run));
    assertEquals(0, rules.findLayoffPosition(0, c("3H"), run));
    assertEquals(-1, rules.findLayoffPosition(0, c("8H"), run));
    assertEquals(-1, rules.findLayoffPosition(0, c("7S"), run));
    assertEquals(3, rules.findLayoffPosition(0, c("9H"), cards("9C 9S 9D")));
  }

  @Test
  public void discardRefusals() {
    assertEquals("illegal player: 1", reason(rules.discard(1, c("3H"), 0)));
    // Checks run in order: player, then index against the hand size, then the card at that index
    // (index 0 holds 3H, not 4H).
    assertEquals("illegal index 8, cardCount: 8", reason(rules.discard(0, c("3H"), 8)));
    assertEquals("illegal card", reason(rules.discard(0, c("4H"), 0)));
    assertTrue(rules.discard(0, c("3H"), 0).isSuccess());
    model.setPhase(RummyPhase.TAKE);
    assertEquals("not the discard phase", reason(rules.discard(0, c("3H"), 0)));
    assertEquals("illegal position: 8", reason(rules.take(0, false, 8)));
    // With false the take draws from the stock, which the factory model leaves empty until its
    // size is set.
    assertEquals("cannot take from empty stock", reason(rules.take(0, false, 7)));
    model.setStockSize(1);
    assertTrue(rules.take(0, false, 7).isSuccess());
  }

  @Test
  public void meldAndLayoffRefusals() {
    assertEquals("not a run or set: [3♥, 4♥, 9♣]",
        reason(rules.meld(0, cards("3H 4H 9C"), Arrays.asList(0, 1, 3))));
    assertEquals("must meld at least three cards", reason(rules.meld(0, cards("3H 4H"), Arrays.asList(0, 1))));
    assertEquals("duplicate hand index: 0", reason(rules.meld(0, cards("3H 3H 4H"), Arrays.asList(0, 0, 1))));
    // Indices must name the given cards in order: index 1 holds 4H while the first card is 3H.
    assertEquals("card mismatch, 4♥ != 3♥", reason(rules.meld(0, cards("3H 4H 5H"), Arrays.asList(1, 0, 2))));
    assertTrue(rules.meld(0, cards("3H 4H 5H"), Arrays.asList(0, 1, 2)).isSuccess());
    model.setMeldedThisTurn(true);
    model.getOptions().setMultipleMelds(false);
    assertEquals("can only meld once per turn", reason(rules.meld(0, cards("3H 4H 5H"), Arrays.asList(0, 1, 2))));
    assertEquals("can only meld once per turn", reason(rules.meldCard(0, c("3H"), 0)));
    model.getMelds().add(cards("5C 6C 7C"));
    model.getOptions().setLayoffAfterMeld(true);
    // The QC slot becomes 8C, which extends the 5-6-7 clubs meld; the layoffAfterMeld option alone
    // decides refusal or success here.
    model.getHand(0).set(7, c("8C"));
    assertEquals("must meld before laying off", reason(rules.layoff(0, c("8C"), 7, 0)));
    model.getOptions().setLayoffAfterMeld(false);
    assertTrue(rules.layoff(0, c("8C"), 7, 0).isSuccess());
    assertEquals("illegal hand index: 8", reason(rules.layoff(0, c("8C"), 8, 0)));
    assertEquals("illegal meld index: 1", reason(rules.layoff(0, c("8C"), 7, 1)));
    // 9C leaves a gap after 7C, so the refusal names the meld and the card.
    assertEquals("Not a valid set/run: [5♣, 6♣, 7♣] + 9♣", reason(rules.layoff(0, c("9C"), 3, 0)));
    assertEquals("not a new meld card: 3♥", reason(rules.undoMeldCard(0, c("3H"), 0)));
  }
}
