/*
 * Moves ladder points by a fixed step per match, depending on the seat's net record against the
 * other seats.
 */
package org.fenrenex.game.rating;

import java.util.EnumSet;
import java.util.List;

import org.fenrenex.game.GameDescriptor;
import org.fenrenex.game.lifecycle.Stage;

/**
 * Ladder points for matches: a won match adds the step, a lost one takes it away.
 */
public class MatchPointsRating extends BasicRatingDescriptor {

  private final int step;

  public MatchPointsRating(GameDescriptor game, int id, int initial, int step) {
    super(game, id, "MatchPoints", initial * UNIT, 0L, EnumSet.noneOf(Flag.class), "%.0f", "", 0);
    this.step = step;
  }

  @Override
  public Stage getStage() {
    return Stage.MATCH;
  }

  @Override
  public boolean updateRating(Rating rating, ContestResult result, List<ContestResult> report) {
    BasicContestResult scores = (BasicContestResult) result;
    int seat = rating.getSeat();
    int wins = 0;
    // The loop includes the seat itself, which compares as a tie and adds nothing.
    for (int other = 0; other < scores.getSeatCount(); other++) {
      Outcome outcome = scores.compareSeats(seat, other);
      // Net record: each win adds one and each loss subtracts one.
      wins += outcome == Outcome.WIN ? 1 : outcome == Outcome.LOSS ? -1 : 0;
    }
    long old = rating.getValue();
    // Only the sign counts. With three seats, beating one and losing to one nets 0 and leaves the
    // value unchanged. Beating both adds step points, and the value never drops below 0.
    rating.setValue(old + Integer.signum(wins) * step * UNIT);
    return rating.getValue() != old;
  }
}
