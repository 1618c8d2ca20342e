/*
 * A player that produces its next move on request and can be reset.
 */
package org.fenrenex.game.robot;

import org.fenrenex.game.move.Move;
import org.fenrenex.game.player.Player;

/**
 * A player that chooses its own moves.
 */
public interface Robot extends Player {
  Move nextMove();

  void reset();
}
