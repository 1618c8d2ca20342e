/*
 * Gives the id and seat count under which a game's results are rated.
 */
package org.fenrenex.game;

/**
 * Identifies a game as ratings count it.
 */
public interface GameDescriptor {
  long getId();

  int getPlayerCount();
}
