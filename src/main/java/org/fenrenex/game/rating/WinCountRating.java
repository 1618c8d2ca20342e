/*
 * Counts won contests in millionths, and the count never falls.
 */
package org.fenrenex.game.rating;

import java.util.EnumSet;
import java.util.List;

import org.fenrenex.game.GameDescriptor;

/**
 * Counts the contests the seat won: it beat a seat and lost to none.
 */
public class WinCountRating extends BasicRatingDescriptor {

  public WinCountRating(GameDescriptor game, int id) {
    super(game, id, "WinCount", 0L, 0L, EnumSet.of(Flag.MONOTONIC), "%.0f", "", 0);
  }

  @Override
  public boolean updateRating(Rating rating, ContestResult result, List<ContestResult> report) {
    BasicContestResult scores = (BasicContestResult) result;
    boolean beatOne = false;
    for (int other = 0; other < scores.getSeatCount(); other++) {
      // The seat compares with itself as a tie, so it neither wins against itself nor blocks the
      // count.
      Outcome outcome = scores.compareSeats(rating.getSeat(), other);
      if (outcome == Outcome.LOSS) {
        // Any loss ends the check at once and leaves the value unchanged.
        return false;
      }
      beatOne |= outcome == Outcome.WIN;
    }
    // Needs at least one win; all ties count nothing. Scores 5, 3, 5 for seat 0 tie seat 2 but
    // beat seat 1, so this counts.
    if (beatOne) {
      rating.setValue(rating.getValue() + UNIT);
    }
    return beatOne;
  }
}
