/*
 * Counts games played in millionths, adding one point for each result.
 */
package org.fenrenex.game.rating;

import java.util.EnumSet;
import java.util.List;

import org.fenrenex.game.GameDescriptor;

public class GamesPlayedRating extends BasicRatingDescriptor {

  public GamesPlayedRating(GameDescriptor game, int id) {
    super(game, id, "GamesPlayed", 0L, 0L, EnumSet.of(Flag.MONOTONIC), "%.0f", "", 0);
  }

  @Override
  public boolean updateRating(Rating rating, ContestResult result, List<ContestResult> report) {
    // Always adds a full unit and reports a change; MONOTONIC keeps the value from falling.
    rating.setValue(rating.getValue() + UNIT);
    return true;
  }
}
