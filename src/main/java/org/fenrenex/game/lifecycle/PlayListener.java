/*
 * Links the play session to its UI: the session calls onMoveRequested only for seat 0, and
 * onMoveCompleted for every move of every seat, refused ones included.
 */
package org.fenrenex.game.lifecycle;

import org.fenrenex.game.move.PlayerMove;

/**
 * Hears from the play session about the local player's moves.
 */
public interface PlayListener {
  /** The local player is to move. */
  void onMoveRequested();

  /** A move of any seat was run, or refused. */
  void onMoveCompleted(PlayerMove playerMove);

  void onPlaySuspended();
}
