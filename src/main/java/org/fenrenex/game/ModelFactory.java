/*
 * Builds the parts of one game that share a model: the model from options, a controller bound to
 * that model, and a result factory that scores it at a given stage.
 */
package org.fenrenex.game;

import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.game.model.GameModel;
import org.fenrenex.game.option.GameOptions;
import org.fenrenex.game.rating.ResultFactory;

/**
 * Makes a game's model, its game controller and its result factories.
 */
public interface ModelFactory<M extends GameModel, C extends GameController> {
  GameModel createGameModel(GameOptions options);

  GameController createGameController(GameModel model);

  /**
   * The play session asks with GAME after each game and with MATCH after a match.
   */
  ResultFactory<M> createResultFactory(Stage ratingStage);
}
