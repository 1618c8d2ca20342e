/*
 * Holds the serializable game state that the play session, controllers and views share. Being
 * serializable lets the session copy and restore it for undo, and copyFrom writes a restored state
 * back into the instance the others hold.
 */
package org.fenrenex.game.model;

import java.io.Serializable;

import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.game.move.PlayerMove;
import org.fenrenex.game.option.GameOptions;

/**
 * The state of a match, shared by the play session, the controllers and the views.
 */
public interface GameModel extends Serializable {
  Stage getStage();

  void setStage(Stage stage);

  PlayerMove getLastMove();

  void setLastMove(PlayerMove move);

  GameOptions getGameOptions();

  void setGameOptions(GameOptions options);

  int getPlayerCount();

  /**
   * Players are seat numbers from 0; the play session finds the robot to move by asking seat after
   * seat.
   */
  boolean isPlayerToMove(int player);

  /**
   * Takes over the whole state of the given model of the same kind, so that everyone who holds
   * this model sees that state.
   */
  void copyFrom(GameModel model);
}
