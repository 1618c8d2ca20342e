/*
 * Gives each context its own new RummyController, which wires itself to that context's view and
 * model as it is built.
 */
package org.fenrenex.games.card.rummy.controller;

import org.fenrenex.game.controller.Controller;
import org.fenrenex.game.controller.client.ControllerContext;
import org.fenrenex.game.controller.client.ControllerFactory;

public class RummyControllerFactory implements ControllerFactory {

    @Override
    public Controller createController(ControllerContext context) {
        return new RummyController(context);
    }

}
