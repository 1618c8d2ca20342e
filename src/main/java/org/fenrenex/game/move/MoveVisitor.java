package org.fenrenex.game.move;

/**
 * Anything a move visits: the rules that check it, the controller that runs it, the view that
 * shows it.
 */
public interface MoveVisitor {
}
