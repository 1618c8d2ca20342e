/*
 * Models card values with a Kind tag: normal cards carry a face and a suit, and every other kind
 * has neither. Equality, hashing, index and text all branch on that kind first. The four special
 * cards are shared constants, but normal cards and jokers are new objects each time, so cards must
 * be compared with equals, not ==.
 */
package org.fenrenex.card;

import java.io.Serializable;

/**
 * A playing card, a joker, or one of the special cards the table shows.
 */
public final class Card implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Only NORMAL has a face and a suit; every other kind leaves both null.
   */
  private enum Kind {
    NORMAL, JOKER, HIDDEN, EMPTY, UNKNOWN, PLACEHOLDER
  }

  /** A card lying face down. */
  public static final Card HIDDEN = new Card(Kind.HIDDEN);

  /** An empty slot. */
  public static final Card EMPTY = new Card(Kind.EMPTY);

  /** A card whose value is not known. */
  public static final Card UNKNOWN = new Card(Kind.UNKNOWN);

  /** A slot that is filled in later. */
  public static final Card PLACEHOLDER = new Card(Kind.PLACEHOLDER);

  private final Kind kind;

  private final Face face;

  private final Suit suit;

  public Card(Face face, Suit suit) {
    this.kind = Kind.NORMAL;
    this.face = face;
    this.suit = suit;
  }

  private Card(Kind kind) {
    this.kind = kind;
    // Special cards and jokers keep null face and suit, so getFace and getSuit return null for
    // them.
    this.face = null;
    this.suit = null;
  }

  /**
   * get and valueOf both build a new card; two calls give equal but distinct objects.
   */
  public static Card get(Face face, Suit suit) {
    return new Card(face, suit);
  }

  public static Card valueOf(Face face, Suit suit) {
    return new Card(face, suit);
  }

  public static Card createJoker() {
    return new Card(Kind.JOKER);
  }

  public Face getFace() {
    return face;
  }

  public Suit getSuit() {
    return suit;
  }

  public boolean isJoker() {
    return kind == Kind.JOKER;
  }

  /**
   * Jokers are the only wild cards.
   */
  public boolean isWild() {
    return kind == Kind.JOKER;
  }

  public boolean isHidden() {
    return kind == Kind.HIDDEN;
  }

  public boolean isEmpty() {
    return kind == Kind.EMPTY;
  }

  public boolean isUnknown() {
    return kind == Kind.UNKNOWN;
  }

  /**
   * 0 to 51 for the deck's cards, by suit and face; 52 for a joker and anything else.
   */
  public int getIndex() {
    // Example: QUEEN of CLUBS gives 2 * 13 + 10 = 36; four suits of thirteen faces keep normal
    // cards within 0 to 51.
    return kind == Kind.NORMAL ? suit.ordinal() * 13 + face.ordinal() : 52;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof Card)) {
      return false;
    }
    Card other = (Card) obj;
    // Two jokers are equal, as are two hidden cards, since only the kind and the null face and
    // suit are compared; deserialized special cards are new objects, not the constants, so this
    // check matters more than ==.
    return kind == other.kind && face == other.face && suit == other.suit;
  }

  @Override
  public int hashCode() {
    // Normal cards hash to their index 0 to 51, and other kinds to 100 plus their ordinal, so a
    // joker hashes to 101 and never shares a value with a normal card.
    return kind == Kind.NORMAL ? getIndex() : 100 + kind.ordinal();
  }

  @Override
  public String toString() {
    // A normal card prints its face and then its suit symbol, such as Q followed by the clubs
    // symbol; other kinds print their name, such as JOKER.
    return kind == Kind.NORMAL ? face.getSymbol() + suit.getSymbol() : kind.name();
  }
}
