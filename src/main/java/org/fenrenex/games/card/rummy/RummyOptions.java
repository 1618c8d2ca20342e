/*
 * Holds the rummy rule settings and the difficulty variant, and encodes them into an option
 * string. The constructor starts from BASIC_MODERATE with shuffled discard reuse, three reuses and
 * multiple melds enabled. Difficulty is not a field of its own: it is read from and written to the
 * variant. getOptionString packs the boolean settings into one number after the reuse count.
 */
package org.fenrenex.games.card.rummy;

import org.fenrenex.game.option.VariantOptions;

/**
 * Rummy options.
 */
public class RummyOptions extends VariantOptions<RummyVariant> {

  private static final long serialVersionUID = -695792296951409747L;

  private boolean shuffleDiscard;

  private int maxDiscardReuses;

  private boolean multipleMelds;

  private boolean layoffAfterMeld;

  private boolean lastDiscard;

  private boolean wildCards;

  private boolean aceHighOrLow;

  public RummyOptions() {
    super.setVariant(RummyVariant.BASIC_MODERATE);
    shuffleDiscard = true;
    maxDiscardReuses = 3;
    multipleMelds = true;
  }

  @Override
  public String getOptionString() {
    // Each flag sets one bit: multipleMelds 1, layoffAfterMeld 2, aceHighOrLow 4, lastDiscard 8,
    // shuffleDiscard 16, wildCards 32.
    int bits = 0;

    if (multipleMelds) {
      bits |= 1;
    }

    if (this.layoffAfterMeld) {
      bits |= 2;
    }

    if (this.aceHighOrLow) {
      bits |= 4;
    }

    if (lastDiscard) {
      bits |= 8;
    }

    if (shuffleDiscard) {
      bits |= 16;
    }

    if (this.wildCards) {
      bits |= 32;
    }

    // With the constructor defaults, bits is 1 + 16 = 17 and the reuse count is 3, so the suffix
    // is "3-17".
    return super.getOptionString() + maxDiscardReuses + "-" + bits;
  }

  public RummyDifficulty getDifficulty() {
    return getVariant().getDifficulty();
  }

  public void setDifficulty(RummyDifficulty difficulty) {
    // Replaces the variant with the one that matches the given difficulty.
    setVariant(getVariant().forDifficulty(difficulty));
  }

  public boolean isMultipleMelds() {
    return multipleMelds;
  }

  public void setMultipleMelds(boolean multipleMelds) {
    this.multipleMelds = multipleMelds;
  }

  public boolean isLayoffAfterMeld() {
    return layoffAfterMeld;
  }

  public void setLayoffAfterMeld(boolean layoffAfterMeld) {
    this.layoffAfterMeld = layoffAfterMeld;
  }

  public boolean isAceHighOrLow() {
    return aceHighOrLow;
  }

  public void setAceHighOrLow(boolean aceHighOrLow) {
    this.aceHighOrLow = aceHighOrLow;
  }

  public boolean isLastDiscard() {
    return lastDiscard;
  }

  public boolean isShuffleDiscard() {
    return shuffleDiscard;
  }

  public void setShuffleDiscard(boolean shuffleDiscard) {
    this.shuffleDiscard = shuffleDiscard;
  }

  public int getMaxDiscardReuses() {
    return maxDiscardReuses;
  }

  public void setMaxDiscardReuses(int maxDiscardReuses) {
    this.maxDiscardReuses = maxDiscardReuses;
  }

  public boolean isWildCards() {
    return wildCards;
  }
}
