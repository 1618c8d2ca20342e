package org.fenrenex.game.rating;

import org.fenrenex.game.model.GameModel;

/**
 * The result factory a model factory hands out for a stage.
 */
public interface ContestResultFactory<M extends GameModel> extends ResultFactory<M> {
}
