/*
 * A checked exception for option values that the definitions cannot show, carrying only a message.
 */
package org.fenrenex.game.option;

/**
 * Options that the definitions cannot show.
 */
public class UnsupportedOptionCombination extends Exception {
  private static final long serialVersionUID = 1L;

  public UnsupportedOptionCombination(String message) {
    super(message);
  }
}
