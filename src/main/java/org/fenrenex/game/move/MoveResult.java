/*
 * Base of move outcomes, where SUCCESS is one shared instance for every successful move.
 */
package org.fenrenex.game.move;

import java.io.Serializable;

public abstract class MoveResult implements Serializable {
  private static final long serialVersionUID = 1L;

  public static final MoveResult SUCCESS = new MoveSucceeded();

  public abstract boolean isSuccess();
}
