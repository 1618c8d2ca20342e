/*
 * Lists the thirteen faces in rising order. Ordinal order is the face order that next, previous,
 * Card.getIndex and both comparators build on, so reordering the constants changes all of them.
 */
package org.fenrenex.card;

/**
 * Card faces from two up to ace.
 */
public enum Face {
  TWO("2"), THREE("3"), FOUR("4"), FIVE("5"), SIX("6"), SEVEN("7"), EIGHT("8"), NINE("9"),
  TEN("10"), JACK("J"), QUEEN("Q"), KING("K"), ACE("A");

  private final String symbol;

  Face(String symbol) {
    this.symbol = symbol;
  }

  public String getSymbol() {
    return symbol;
  }

  /**
   * The next higher face, or null after the ace.
   */
  public Face next() {
    // next treats the ace as the top: KING.next() is ACE and ACE.next() is null, with no wrap
    // around to TWO.
    return ordinal() + 1 < values().length ? values()[ordinal() + 1] : null;
  }

  /**
   * The next lower face, or null below the two.
   */
  public Face previous() {
    // Example: THREE.previous() is TWO, and TWO.previous() is null, whatever the ace rule.
    return ordinal() > 0 ? values()[ordinal() - 1] : null;
  }
}
