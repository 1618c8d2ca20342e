/*
 * A Random subclass that is serializable like Random, so its state is saved and restored with
 * whatever holds it.
 */
package org.fenrenex.util;

import java.util.Random;

/**
 * The random source that models keep, so that it is saved and restored with them.
 */
public class RandomGenerator extends Random {
  private static final long serialVersionUID = 1L;
}
