/*
 * Subscribes itself to a ControllerContext during construction and gets every seat's info replayed
 * at once; unregister detaches it.
 */
package org.fenrenex.game.controller.client;

import org.fenrenex.game.PlayerInfo;

/**
 * Hears each seat's player info: at once when made, and whenever it changes.
 */
public abstract class PlayerInfoListener {

  private final ControllerContext context;

  protected PlayerInfoListener(ControllerContext context) {
    this.context = context;
    // This runs from the superclass constructor, so onPlayerInfoChanged is called before a
    // subclass's own fields are set.
    context.addPlayerInfoListener(this);
  }

  public abstract void onPlayerInfoChanged(int playerNo, PlayerInfo playerInfo);

  public void unregister() {
    context.removePlayerInfoListener(this);
  }
}
