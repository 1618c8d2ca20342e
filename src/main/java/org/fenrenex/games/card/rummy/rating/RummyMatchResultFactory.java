/*
 * Supplies match-level results to the rating framework: each call wraps the model's current match
 * scores in a new RummyMatchResult.
 */
package org.fenrenex.games.card.rummy.rating;

import org.fenrenex.game.rating.ContestResult;
import org.fenrenex.game.rating.ContestResultFactory;
import org.fenrenex.games.card.rummy.model.RummyModel;

public class RummyMatchResultFactory implements ContestResultFactory<RummyModel> {

	public RummyMatchResultFactory() {
	}

	@Override
	public ContestResult createResult(RummyModel model) {
		return new RummyMatchResult(model);
	}

}
