package org.fenrenex.game;

/**
 * A variant of a game is the descriptor its ratings take.
 */
public interface GameVariant extends GameDescriptor {
}
