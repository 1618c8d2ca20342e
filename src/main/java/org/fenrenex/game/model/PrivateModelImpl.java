/*
 * The per-seat part of a model, carrying that seat's own random generator.
 */
package org.fenrenex.game.model;

import java.io.Serializable;

import org.fenrenex.util.RandomGenerator;

/**
 * The part of a model that only one seat sees, with that seat's own random source.
 */
public class PrivateModelImpl implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Separate from the hidden part's generator and saved and restored with this part.
   */
  private final RandomGenerator randomGenerator = new RandomGenerator();

  public RandomGenerator getRandomGenerator() {
    return randomGenerator;
  }
}
