/*
 * Common base of the ratings. It keeps the value in millionths of a point (UNIT) and clamps it on
 * every set. It prints the value scaled back to points. Ratings belong to seat 0 and count whole
 * games unless a subclass changes the stage. Subclasses implement updateRating by reading the
 * value of the rating passed in and calling its setValue.
 */
package org.fenrenex.game.rating;

import java.util.EnumSet;

import org.fenrenex.game.GameDescriptor;
import org.fenrenex.game.lifecycle.Stage;

public abstract class BasicRatingDescriptor implements RatingDescriptor {

  /**
   * Millionths per point; an initial rating of 1500 is stored as 1,500,000,000.
   */
  public static final long UNIT = 1000000L;

  private final GameDescriptor game;

  private final int id;

  private final String name;

  private final long minValue;

  private final EnumSet<Flag> flags;

  private final String format;

  private final String unit;

  private long value;

  protected BasicRatingDescriptor(GameDescriptor game, int id, String name, long initialValue,
      long minValue, EnumSet<Flag> flags, String format, String unit, int order) {
    this.game = game;
    this.id = id;
    this.name = name;
    this.value = initialValue;
    this.minValue = minValue;
    this.flags = flags;
    this.format = format;
    this.unit = unit;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public long getValue() {
    return value;
  }

  @Override
  public void setValue(long value) {
    // With MONOTONIC it keeps the larger of the old and new values and ignores minValue. Otherwise
    // it clamps at minValue, so a floor of 0 turns -2,000,000 into 0.
    this.value = flags.contains(Flag.MONOTONIC) ? Math.max(this.value, value)
        : Math.max(minValue, value);
  }

  /** Ratings are the user's, at seat 0. */
  @Override
  public int getSeat() {
    return 0;
  }

  @Override
  public Stage getStage() {
    return Stage.GAME;
  }

  @Override
  public String toString() {
    // A value of 1,234,567 with format %.1f prints as 1.2, followed by the unit.
    return game.getId() + "/" + id + " " + name + ": "
        + String.format(format, value / (double) UNIT) + unit;
  }
}
