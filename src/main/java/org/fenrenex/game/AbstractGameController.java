/*
 * Keeps the model's stage in step with the game flow and gives subclasses empty hooks to fill.
 * startGame sets TURN, runs onGameStart and then starts the first turn. Subclasses call nextTurn,
 * endGame and endMatch from their move handling. The turn count only grows, which lets callers
 * spot that a move began a new turn.
 */
package org.fenrenex.game;

import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.game.model.GameModel;

/**
 * Base of a game controller: starts matches, games and turns, and ends them, keeping the model's
 * stage.
 */
public abstract class AbstractGameController<M extends GameModel> implements GameController {

  private final M model;

  /**
   * Never reset, not even by a new game or match.
   */
  private int turnCount;

  protected AbstractGameController(M model) {
    this.model = model;
  }

  @Override
  public M getModel() {
    return model;
  }

  @Override
  public int getTurnCount() {
    return turnCount;
  }

  @Override
  public void startMatch() {
    onMatchStart();
  }

  @Override
  public void startGame() {
    // Set before the hook, so onGameStart and the first onTurnStart already see TURN.
    model.setStage(Stage.TURN);
    onGameStart();
    nextTurn();
  }

  protected void endGame() {
    model.setStage(Stage.GAME);
    onGameEnd();
  }

  protected void endMatch() {
    // Only changes the stage; no hook runs, and endGame is not called for it.
    model.setStage(Stage.MATCH);
  }

  protected void nextTurn() {
    // Counted before the hook, so onTurnStart sees the new count.
    turnCount++;
    onTurnStart();
  }

  protected void onMatchStart() {
  }

  protected void onGameStart() {
  }

  protected void onGameEnd() {
  }

  protected void onTurnStart() {
  }
}
