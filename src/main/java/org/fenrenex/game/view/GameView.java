/*
 * A shown view of a game that can release itself through dispose.
 */
package org.fenrenex.game.view;

public interface GameView {
  void dispose();
}
