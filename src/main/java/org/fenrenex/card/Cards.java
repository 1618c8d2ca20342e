/*
 * Treats a plain ArrayList as a pile whose last element is the top, so draw, getTop and removeTop
 * all work on index size() - 1, and adding puts a card on top. Index access, shuffling and the
 * deck order come from the list itself. Several methods are plain aliases of list operations.
 */
package org.fenrenex.card;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * An ordered pile of cards; the top is the last card.
 */
public class Cards extends ArrayList<Card> {
  private static final long serialVersionUID = 1L;

  public Cards() {
  }

  public Cards(Collection<Card> cards) {
    super(cards);
  }

  /**
   * The cards of the given pile from index from on.
   */
  public Cards(Cards cards, int from) {
    // Copies the tail into a new list; from equal to the size gives an empty pile, and a larger
    // from throws IndexOutOfBoundsException.
    super(cards.subList(from, cards.size()));
  }

  public Cards(Card... cards) {
    super(Arrays.asList(cards));
  }

  /**
   * The 52 cards of a deck, by suit and face.
   */
  public static Cards createDeck() {
    // The order matches Card.getIndex, so card i of a fresh deck has index i.
    Cards deck = new Cards();
    for (Suit suit : Suit.values()) {
      for (Face face : Face.values()) {
        deck.add(new Card(face, suit));
      }
    }
    return deck;
  }

  public void shuffle(Random random) {
    Collections.shuffle(this, random);
  }

  /**
   * Removes and returns the top card.
   */
  public Card draw() {
    // On an empty pile this throws IndexOutOfBoundsException, as getTop does.
    return remove(size() - 1);
  }

  public Card removeTop() {
    return draw();
  }

  public Card getTop() {
    return get(size() - 1);
  }

  public void addCard(Card card) {
    add(card);
  }

  public Card cardAt(int index) {
    return get(index);
  }

  public Card getCard(int index) {
    return get(index);
  }

  public boolean containsFace(Face face) {
    for (Card card : this) {
      // Special cards and jokers have a null face, so they never match.
      if (card.getFace() == face) {
        return true;
      }
    }
    return false;
  }

  public void replace(int index, Card card) {
    set(index, card);
  }

  /**
   * The cards at the given indices, in that order.
   */
  public Cards select(List<Integer> indices) {
    Cards result = new Cards();
    // Indices may repeat, giving the same card twice; the source pile is left unchanged.
    for (int index : indices) {
      result.add(get(index));
    }
    return result;
  }
}
