/*
 * Keeps a running mean of the seat's score in millionths, updated one result at a time.
 */
package org.fenrenex.game.rating;

import java.util.EnumSet;
import java.util.List;

import org.fenrenex.game.GameDescriptor;

/**
 * The seat's mean score over the contests counted.
 */
public class AverageScoreRating extends BasicRatingDescriptor {

  /**
   * The number of results counted so far, used as the divisor of the running mean.
   */
  private int count;

  public AverageScoreRating(GameDescriptor game, int id) {
    // The floor is Long.MIN_VALUE, so setValue never clamps and the mean may go negative.
    super(game, id, "AverageScore", 0L, Long.MIN_VALUE, EnumSet.noneOf(Flag.class), "%.1f", "", 0);
  }

  @Override
  public boolean updateRating(Rating rating, ContestResult result, List<ContestResult> report) {
    long score = ((BasicContestResult) result).getScore(rating.getSeat());
    long old = rating.getValue();
    count++;
    // An incremental mean with integer division: from 0, scores of 5,000,000 and then 2,000,000
    // give 5,000,000, then 5,000,000 + (-3,000,000)/2 = 3,500,000.
    rating.setValue(old + (score - old) / count);
    return rating.getValue() != old;
  }
}
