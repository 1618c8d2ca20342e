/*
 * Sorts cards by grouping suits in Suit declaration order and, within a suit, putting the highest
 * face first, with FaceComparator used only for the face step.
 */
package org.fenrenex.card;

import java.util.Comparator;

/**
 * Orders cards by suit, then by face, highest first. With aceHigh the ace is the highest face,
 * otherwise the lowest.
 */
public class CardComparator implements Comparator<Card> {

  private final FaceComparator faces;

  public CardComparator(boolean aceHigh) {
    this.faces = new FaceComparator(aceHigh);
  }

  @Override
  public int compare(Card c0, Card c1) {
    int result = c0.getSuit().compareTo(c1.getSuit());
    // The faces are passed in reverse, so FaceComparator's low-to-high order becomes high-to-low;
    // with ace high, the ace of spades comes before the king of spades.
    return result != 0 ? result : faces.compareFaces(c1.getFace(), c0.getFace());
  }
}
