/*
 * Difficulty levels, offered as a choice option and mapped one-to-one onto RummyVariant values.
 */
package org.fenrenex.games.card.rummy;

// CHECKSTYLE:OFF
public enum RummyDifficulty {
  EASY, MEDIUM, HARD
}
