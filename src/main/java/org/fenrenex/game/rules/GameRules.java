package org.fenrenex.game.rules;

import org.fenrenex.game.move.MoveVisitor;

/**
 * Checks moves: a move visiting the rules answers whether it may run.
 */
public interface GameRules extends MoveVisitor {
}
