/*
 * Gives the four suits their display symbol and colour. Declaration order sets the suit order in
 * sorting, deck building and card indexes.
 */
package org.fenrenex.card;

public enum Suit {
  SPADES("\u2660", false), HEARTS("\u2665", true), CLUBS("\u2663", false), DIAMONDS("\u2666", true);

  private final String symbol;

  private final boolean red;

  Suit(String symbol, boolean red) {
    this.symbol = symbol;
    this.red = red;
  }

  public String getSymbol() {
    return symbol;
  }

  public boolean isRed() {
    return red;
  }
}
