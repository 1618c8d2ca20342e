/*
 * Runs the same Elo update as EloRating on whole-match results, because its stage is MATCH.
 */
package org.fenrenex.game.rating;

import org.fenrenex.game.GameDescriptor;
import org.fenrenex.game.lifecycle.Stage;

/**
 * The Elo rating of whole matches.
 */
public class MatchEloRating extends EloRating {

  public MatchEloRating(GameDescriptor game, int id, int initial, int factor) {
    super(game, id, "MatchElo", initial, factor);
  }

  @Override
  public Stage getStage() {
    return Stage.MATCH;
  }
}
