/*
 * Builds a model's contest result for the ratings to count.
 */
package org.fenrenex.game.rating;

import org.fenrenex.game.model.GameModel;

public interface ResultFactory<M extends GameModel> {
  ContestResult createResult(M model);
}
