/*
 * Turns one event callback into four overridable hooks, each empty by default, so a listener
 * overrides only the ones it needs.
 */
package org.fenrenex.game.lifecycle;

/**
 * Hears from the play session when games, turns and moves start and end.
 */
public abstract class StageListener {

  public enum Event {
    ROUND_STARTED, ROUND_ENDED, TURN_STARTED, MOVE_EXECUTED
  }

  /**
   * Final, so subclasses cannot change how events map to hooks.
   */
  public final void onEvent(Event event) {
    switch (event) {
    case ROUND_STARTED:
      onRoundStarted();
      break;
    case ROUND_ENDED:
      onRoundEnded();
      break;
    case TURN_STARTED:
      onTurnStarted();
      break;
    // MOVE_EXECUTED lands here, as would any event added to the enum.
    default:
      onMoveExecuted();
    }
  }

  protected void onRoundStarted() {
  }

  protected void onRoundEnded() {
  }

  protected void onTurnStarted() {
  }

  protected void onMoveExecuted() {
  }
}
