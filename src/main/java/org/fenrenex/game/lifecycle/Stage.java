/*
 * The play session reads this stage before asking for moves, starting games or rating.
 */
package org.fenrenex.game.lifecycle;

/**
 * NONE before the first deal, TURN while turns run, GAME after a game ended, MATCH after the
 * match ended.
 */
public enum Stage {
  NONE, TURN, GAME, MATCH
}
