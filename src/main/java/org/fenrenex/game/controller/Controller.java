/*
 * Ties a client controller to its play session context; dispose lets it release that session.
 */
package org.fenrenex.game.controller;

import org.fenrenex.game.controller.client.ControllerContext;

/**
 * The client side of a game, driving its view from the play session.
 */
public interface Controller {
  ControllerContext getContext();

  void dispose();
}
