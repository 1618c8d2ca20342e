/*
 * Combines a model, the rules that check moves and the MoveVisitor move handling. A play session
 * checks a move against getRules and then runs it on this controller.
 */
package org.fenrenex.game;

import org.fenrenex.game.model.GameModel;
import org.fenrenex.game.move.MoveVisitor;
import org.fenrenex.game.rules.GameRules;

/**
 * Runs the moves of a game on its model.
 */
public interface GameController extends MoveVisitor {
  /**
   * The rules are a second visitor that judges a move before the controller runs it.
   */
  GameRules getRules();

  GameModel getModel();

  void startMatch();

  void startGame();

  /**
   * How many turns have started so far; it rises with each nextTurn.
   */
  int getTurnCount();
}
