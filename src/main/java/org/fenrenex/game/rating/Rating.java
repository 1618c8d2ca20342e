/*
 * The contract every rating meets: a named value in millionths for one seat, tied to the stage
 * whose results it counts, and updated one contest result at a time.
 */
package org.fenrenex.game.rating;

import java.util.List;

import org.fenrenex.game.lifecycle.Stage;

/**
 * One rating of one seat: it knows how to count a contest result into its value, which is kept
 * in millionths.
 */
public interface Rating {
  String getName();

  long getValue();

  void setValue(long value);

  int getSeat();

  /** GAME for ratings that count games, MATCH for those that count matches. */
  Stage getStage();

  /**
   * Counts the result into the rating; report holds the earlier results. True when the value
   * changed.
   */
  boolean updateRating(Rating rating, ContestResult result, List<ContestResult> report);
}
