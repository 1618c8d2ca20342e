/*
 * Turn phases: players take a card in TAKE, then meld, lay off or discard in DISCARD.
 */
package org.fenrenex.games.card.rummy;

// CHECKSTYLE:OFF
public enum RummyPhase {
  TAKE, DISCARD
}
