/*
 * Captures a rummy match as a three-seat contest result by copying each seat's match score, scaled
 * by UNIT. Outcomes come from the base class's default rule.
 */
package org.fenrenex.games.card.rummy.rating;

import org.fenrenex.game.rating.BasicContestResult;
import org.fenrenex.game.rating.BasicRatingDescriptor;
import org.fenrenex.game.rating.ContestResult;
import org.fenrenex.game.rating.Outcome;
import org.fenrenex.games.card.rummy.model.RummyModel;

public class RummyMatchResult extends BasicContestResult {
	
	private static final long serialVersionUID = -1842825647462539710L;

	public RummyMatchResult(RummyModel model) {
		super(3);
		// Match scores use the same UNIT scale as game results.
		for (int ii=0;ii<3;++ii) {
			setScore(ii, model.getMatchScore(ii)*BasicRatingDescriptor.UNIT);
		}
	}
	
	public RummyMatchResult() {
		// persistence
	}

	@Override
	public Outcome getOutcome(ContestResult result, int pos) {
		return super.getDefaultOutcome(result, pos);
	}
	
	/**
	 * Integer division removes the UNIT scale, so a stored 7*UNIT prints as 7. Only seats 0 and 1
	 * appear, as in "7 - 3".
	 */
	public String toString() {
		return String.valueOf(getScore(0)/BasicRatingDescriptor.UNIT)+" - "+String.valueOf(getScore(1)/BasicRatingDescriptor.UNIT);
	}
}
