/*
 * A model viewer that also returns the view it shows the model in.
 */
package org.fenrenex.game.viewer;

import org.fenrenex.game.model.GameModel;
import org.fenrenex.game.view.GameView;

/**
 * Shows a model: the play session hands it the model, then takes its view.
 */
public interface GameViewer<M extends GameModel> extends ModelViewer {
  GameView getView();
}
