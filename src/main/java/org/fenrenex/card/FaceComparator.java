/*
 * Ranks faces by ordinal, moving the ace below the two when aces are low, and breaks ties on suit
 * order. CardComparator reuses compareFaces for its face step.
 */
package org.fenrenex.card;

import java.util.Comparator;

/**
 * Orders cards by face, lowest first, then by suit. With aceHigh the ace is the highest face,
 * otherwise the lowest.
 */
public class FaceComparator implements Comparator<Card> {

  private final boolean aceHigh;

  public FaceComparator(boolean aceHigh) {
    this.aceHigh = aceHigh;
  }

  public int compareFaces(Face c0, Face c1) {
    return rank(c0) - rank(c1);
  }

  private int rank(Face face) {
    // Example with aces low: ACE ranks -1 and TWO ranks 0, so compareFaces(ACE, TWO) is -1; with
    // aces high it is 12 - 0 = 12.
    return face == Face.ACE && !aceHigh ? -1 : face.ordinal();
  }

  @Override
  public int compare(Card c0, Card c1) {
    int result = compareFaces(c0.getFace(), c1.getFace());
    // The tie-break needs both suits, and only normal cards have them.
    return result != 0 ? result : c0.getSuit().compareTo(c1.getSuit());
  }
}
