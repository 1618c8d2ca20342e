/*
 * Base of a game's options, where subclasses report the seat count and extend the option string.
 */
package org.fenrenex.game.option;

import java.io.Serializable;

public abstract class GameOptions implements OptionSet, Serializable {
  private static final long serialVersionUID = 1L;

  public abstract int getPlayerCount();

  /**
   * A short string naming these options, for storing results by the options they were played
   * with.
   */
  public String getOptionString() {
    // Empty so that subclasses can append their parts, as VariantOptions does.
    return "";
  }
}
