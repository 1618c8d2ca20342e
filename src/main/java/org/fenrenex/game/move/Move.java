/*
 * Moves use double dispatch: accept hands the acting seat to the visitor and returns the visitor's
 * answer.
 */
package org.fenrenex.game.move;

import java.io.Serializable;

public interface Move extends Serializable {
  MoveResult accept(int playerNo, MoveVisitor moveVisitor);
}
