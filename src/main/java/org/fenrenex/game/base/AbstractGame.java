/*
 * Holds a game's fixed description: its name, engine version, options class and variants. It makes
 * new option objects by reflection, while subclasses supply the factories the Game interface asks
 * for.
 */
package org.fenrenex.game.base;

import java.util.Arrays;
import java.util.List;

import org.fenrenex.game.GameVariant;
import org.fenrenex.game.core.Game;
import org.fenrenex.game.option.GameOptions;
import org.fenrenex.util.SoftwareVersion;

public abstract class AbstractGame implements Game {

  /** The version of this engine, which games are written against. */
  public static final SoftwareVersion ENGINE_VERSION = new SoftwareVersion(1, 0);

  private final String name;

  private final SoftwareVersion engineVersion;

  private final Class<? extends GameOptions> optionsClass;

  private final GameVariant defaultVariant;

  private final List<GameVariant> variants;

  protected AbstractGame(String name, SoftwareVersion engineVersion,
      Class<? extends GameOptions> optionsClass, GameVariant defaultVariant,
      GameVariant... variants) {
    this.name = name;
    this.engineVersion = engineVersion;
    this.optionsClass = optionsClass;
    this.defaultVariant = defaultVariant;
    // Arrays.asList gives a fixed-size list over the given array, so callers cannot add or remove
    // variants; with none given it is empty.
    this.variants = Arrays.asList(variants);
  }

  @Override
  public String getName() {
    return name;
  }

  public SoftwareVersion getEngineVersion() {
    return engineVersion;
  }

  public GameVariant getDefaultVariant() {
    return defaultVariant;
  }

  public List<GameVariant> getVariants() {
    return variants;
  }

  @Override
  public GameOptions createGameOptions() {
    try {
      // The options class needs a no-argument constructor the code can reach; any reflection
      // failure becomes an IllegalStateException, so a wrong class shows only when options are
      // first made.
      return optionsClass.getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }
}
