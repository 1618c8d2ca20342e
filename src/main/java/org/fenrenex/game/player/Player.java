package org.fenrenex.game.player;

/**
 * Something that plays a seat.
 */
public interface Player {
}
