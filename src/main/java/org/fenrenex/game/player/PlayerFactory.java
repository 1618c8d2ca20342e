/*
 * Creates the player for one seat index of a model, using that seat's player info.
 */
package org.fenrenex.game.player;

import org.fenrenex.game.PlayerInfo;
import org.fenrenex.game.model.GameModel;

public interface PlayerFactory<M extends GameModel> {
  Player createPlayer(M model, int playerIndex, PlayerInfo member);
}
