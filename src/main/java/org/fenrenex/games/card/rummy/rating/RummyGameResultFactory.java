/*
 * Plugs game-level results into the rating framework: each call builds a new RummyGameResult from
 * the model.
 */
package org.fenrenex.games.card.rummy.rating;

import org.fenrenex.game.rating.ContestResult;
import org.fenrenex.game.rating.ContestResultFactory;
import org.fenrenex.games.card.rummy.model.RummyModel;

public class RummyGameResultFactory implements ContestResultFactory<RummyModel> {
	
	public RummyGameResultFactory() {
	}

	@Override
	public ContestResult createResult(RummyModel model) {
		return new RummyGameResult(model);
	}

}
