/*
 * Options whose seat count and option string come from the chosen game variant.
 */
package org.fenrenex.game.option;

import org.fenrenex.game.GameVariant;

/**
 * Options of a game that comes in variants.
 */
public abstract class VariantOptions<V extends GameVariant> extends GameOptions {
  private static final long serialVersionUID = 1L;

  /**
   * Null until setVariant is called; getPlayerCount and getOptionString throw NullPointerException
   * before then.
   */
  private V variant;

  public V getVariant() {
    return variant;
  }

  public void setVariant(V variant) {
    this.variant = variant;
  }

  @Override
  public int getPlayerCount() {
    return variant.getPlayerCount();
  }

  @Override
  public String getOptionString() {
    // Appends the variant id and a dash to the base string; with the empty base and id v1 the
    // result is v1-.
    return super.getOptionString() + variant.getId() + "-";
  }
}
