/*
 * Makes the client controller for a given play session context.
 */
package org.fenrenex.game.controller.client;

import org.fenrenex.game.controller.Controller;

public interface ControllerFactory {
  Controller createController(ControllerContext context);
}
