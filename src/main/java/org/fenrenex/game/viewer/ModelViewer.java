/*
 * Anything that is handed a model to show.
 */
package org.fenrenex.game.viewer;

import org.fenrenex.game.model.GameModel;

public interface ModelViewer {
  void setModel(GameModel model);
}
