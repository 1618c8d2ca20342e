/*
 * Told, by seat index, when that seat's turn starts.
 */
package org.fenrenex.game.view;

public interface TurnIndicator {
  void startTurn(int player);
}
