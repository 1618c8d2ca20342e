/*
 * The successful move result.
 */
package org.fenrenex.game.move;

public class MoveSucceeded extends MoveResult {
  private static final long serialVersionUID = 1L;

  @Override
  public boolean isSuccess() {
    return true;
  }

  @Override
  public int hashCode() {
    // Constant so it agrees with equals, under which every instance of this exact class is equal;
    // a deserialized success therefore still equals SUCCESS.
    return 1;
  }

  @Override
  public boolean equals(Object obj) {
    return obj != null && obj.getClass() == getClass();
  }

  @Override
  public String toString() {
    return "SUCCESS";
  }
}
