/*
 * Builds the model and controller for a rummy game and picks result factories for rating. A model
 * is made of one hidden part, one public part and three private parts, one per seat, all built
 * from the same RummyOptions, so the options passed in must be a RummyOptions. The untyped
 * GameModel and GameController methods cast and delegate to the typed RummyModel methods.
 */
package org.fenrenex.games.card.rummy;

import org.fenrenex.game.GameController;
import org.fenrenex.game.ModelFactory;
import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.game.model.GameModel;
import org.fenrenex.game.option.GameOptions;
import org.fenrenex.game.rating.ResultFactory;
import org.fenrenex.games.card.rummy.model.RummyHiddenModel;
import org.fenrenex.games.card.rummy.model.RummyModel;
import org.fenrenex.games.card.rummy.model.RummyPrivateModel;
import org.fenrenex.games.card.rummy.model.RummyPublicModel;
import org.fenrenex.games.card.rummy.rating.RummyGameResultFactory;
import org.fenrenex.games.card.rummy.rating.RummyMatchResultFactory;

public class RummyModelFactory implements ModelFactory {

  public RummyController createController(RummyModel model) {
    return new RummyController(model);
  }

  public RummyModel createModel(GameOptions options) {
    RummyOptions rummyOptions = (RummyOptions) options;
    RummyHiddenModel hiddenModel = new RummyHiddenModel(rummyOptions);
    RummyPublicModel publicModel = new RummyPublicModel(rummyOptions);
    // One private model per seat, fixed at three to match RummyVariant.getPlayerCount.
    RummyPrivateModel[] privateModels = new RummyPrivateModel[3];
    for (int i = 0; i < 3; i++) {
      privateModels[i] = new RummyPrivateModel(rummyOptions);
    }
    RummyModel model = new RummyModel(hiddenModel, publicModel,
        privateModels);
    model.setGameOptions(rummyOptions);
    return model;
  }

  @Override
  public ResultFactory<RummyModel> createResultFactory(Stage ratingStage) {
    switch (ratingStage) {
    case GAME:
      return new RummyGameResultFactory();
    case MATCH:
      return new RummyMatchResultFactory();
    default:
      // Stages other than GAME and MATCH get no result factory.
      return null;
    }
  }

  @Override
  public GameController createGameController(GameModel model) {
    // The model passed in must be a RummyModel, or the cast throws ClassCastException.
    return createController((RummyModel) model);
  }

  @Override
  public GameModel createGameModel(GameOptions options) {
    return createModel(options);
  }
}
