/*
 * A move result that failed and carries a reason text.
 */
package org.fenrenex.game.move;

public class MoveFailed extends MoveResult {
  private static final long serialVersionUID = 1L;

  private final String reason;

  /**
   * A null reason is kept as it is, and toString then prints FAILED: null.
   */
  public MoveFailed(String reason) {
    this.reason = reason;
  }

  public String getReason() {
    return reason;
  }

  @Override
  public boolean isSuccess() {
    return false;
  }

  @Override
  public String toString() {
    return "FAILED: " + reason;
  }
}
