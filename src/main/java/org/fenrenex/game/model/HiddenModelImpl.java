/*
 * Keeps the random generator for state that no player sees.
 */
package org.fenrenex.game.model;

import java.io.Serializable;

import org.fenrenex.util.RandomGenerator;

/**
 * The part of a model that no player sees.
 */
public class HiddenModelImpl implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * One per instance, serialized with it, so a restored model continues the same random sequence.
   */
  private final RandomGenerator random = new RandomGenerator();

  public RandomGenerator getRandom() {
    return random;
  }
}
