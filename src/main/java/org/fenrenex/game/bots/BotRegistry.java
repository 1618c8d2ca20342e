/*
 * Maps bot names to player factories in the order they were added and remembers which one is the
 * default, which the play session uses for every robot seat.
 */
package org.fenrenex.game.bots;

import java.util.LinkedHashMap;
import java.util.Map;

import org.fenrenex.game.PlayerInfo;
import org.fenrenex.game.model.GameModel;
import org.fenrenex.game.player.Player;
import org.fenrenex.game.player.PlayerFactory;

/**
 * The robots a game offers, by name.
 */
public class BotRegistry<M extends GameModel> {

  /**
   * A second bot with the same name replaces the factory but keeps its place in the order.
   */
  private final Map<String, PlayerFactory<M>> bots = new LinkedHashMap<>();

  private String defaultBot;

  public void addBot(String name, String description, PlayerFactory<M> factory, boolean isDefault) {
    bots.put(name, factory);
    // The first bot becomes the default, and a later one takes over only when marked default, so
    // the last one marked wins.
    if (isDefault || defaultBot == null) {
      defaultBot = name;
    }
  }

  /**
   * The default robot for the given seat of the given model.
   */
  @SuppressWarnings("unchecked")
  public Player createDefaultBot(GameModel model, int playerIndex, PlayerInfo member) {
    // With no bot added, the default name is null and the lookup finds nothing, so this throws
    // NullPointerException; the cast to the registry's model type is not checked here.
    return bots.get(defaultBot).createPlayer((M) model, playerIndex, member);
  }
}
