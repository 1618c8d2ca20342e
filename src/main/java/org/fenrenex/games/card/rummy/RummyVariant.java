/*
 * Game variants for the three difficulty levels, each with a fixed three-player count and an id
 * derived from its ordinal. forDifficulty maps a difficulty back to its variant, whatever variant
 * it is called on.
 */
package org.fenrenex.games.card.rummy;

import org.fenrenex.game.GameVariant;

// CHECKSTYLE:OFF
public enum RummyVariant implements GameVariant {

  BASIC_EASY(RummyDifficulty.EASY), BASIC_MODERATE(RummyDifficulty.MEDIUM), BASIC_HARD(
      RummyDifficulty.HARD);

  private final RummyDifficulty difficulty;

  RummyVariant(RummyDifficulty difficulty) {
    this.difficulty = difficulty;
  }

  @Override
  public long getId() {
    // The ordinal is shifted 16 bits and added to a fixed base; BASIC_HARD, with ordinal 2, gets
    // the base plus 131072.
    return (ordinal() << 16) + 8218770819724083200L;
  }

  @Override
  public int getPlayerCount() {
    return 3;
  }

  public RummyDifficulty getDifficulty() {
    return difficulty;
  }

  public RummyVariant forDifficulty(RummyDifficulty difficulty) {
    switch (difficulty) {
    case EASY:
      return BASIC_EASY;
    case MEDIUM:
      return BASIC_MODERATE;
    case HARD:
      return BASIC_HARD;
    default:
      // Reached only by a difficulty that has no case here.
      throw new RuntimeException(String.valueOf(difficulty));
    }
  }
}
