/*
 * Updates an Elo rating in millionths from one contest, treating each other seat as one game
 * played against it.
 */
package org.fenrenex.game.rating;

import java.util.EnumSet;
import java.util.List;

import org.fenrenex.game.GameDescriptor;

/**
 * An Elo rating against the other seats, who are taken to stand at the initial rating.
 */
public class EloRating extends BasicRatingDescriptor {

  /**
   * The rating every opponent is assumed to have, and also the starting value.
   */
  private final int initial;

  private final int factor;

  public EloRating(GameDescriptor game, int id, int initial, int factor) {
    this(game, id, "Elo", initial, factor);
  }

  protected EloRating(GameDescriptor game, int id, String name, int initial, int factor) {
    super(game, id, name, initial * UNIT, 0L, EnumSet.noneOf(Flag.class), "%.0f", "", 0);
    this.initial = initial;
    this.factor = factor;
  }

  @Override
  public boolean updateRating(Rating rating, ContestResult result, List<ContestResult> report) {
    BasicContestResult scores = (BasicContestResult) result;
    int seat = rating.getSeat();
    // The rating in whole points, the scale the Elo formula works in.
    double own = rating.getValue() / (double) UNIT;
    double change = 0;
    for (int other = 0; other < scores.getSeatCount(); other++) {
      if (other != seat) {
        Outcome outcome = scores.compareSeats(seat, other);
        double actual = outcome == Outcome.WIN ? 1 : outcome == Outcome.TIE ? 0.5 : 0;
        // The expected score is the same against every opponent: 0.5 when own equals initial, and
        // 10/11 when own is 400 points above it.
        double expected = 1 / (1 + Math.pow(10, (initial - own) / 400));
        change += factor * (actual - expected);
      }
    }
    long old = rating.getValue();
    // Example: initial 1500, factor 32, own 1500, three seats and a win over both gives 32 × 0.5
    // twice, a change of +32,000,000; the value never falls below 0.
    rating.setValue(old + Math.round(change * UNIT));
    return rating.getValue() != old;
  }
}
