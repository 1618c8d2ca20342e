/*
 * Lets a component be given the game model it works on after it is built.
 */
package org.fenrenex.game;

import org.fenrenex.game.model.GameModel;

public interface ModelAware {
  void setModel(GameModel model);
}
