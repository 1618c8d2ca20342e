/*
 * Describes everything one game supplies: option objects and definitions, per-variant ratings, the
 * model factory, client controllers and robots.
 */
package org.fenrenex.game.core;

import java.util.List;

import org.fenrenex.game.GameVariant;
import org.fenrenex.game.ModelFactory;
import org.fenrenex.game.bots.BotRegistry;
import org.fenrenex.game.controller.client.ControllerFactory;
import org.fenrenex.game.option.GameOptions;
import org.fenrenex.game.option.OptionDefinitions;
import org.fenrenex.game.rating.Rating;

/**
 * A game: its options, variants, model, controllers, robots and ratings.
 */
public interface Game {
  String getName();

  GameOptions createGameOptions();

  /**
   * The play session asks with extendedRating true, and with a null variant when the options have
   * none.
   */
  List<Rating> createRatings(GameVariant variant, boolean extendedRating);

  ModelFactory<?, ?> createModelFactory();

  ControllerFactory createControllerFactory();

  BotRegistry<?> createBotRegistry();

  OptionDefinitions createOptionDefinitions();
}
