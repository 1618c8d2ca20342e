/*
 * Counts instant victories as a monotonic rating. The constructor registers the descriptor under
 * the name "InstantVictory" with a "%.0f" display format. updateRating adds one UNIT to the stored
 * value whenever the given game result is flagged as an instant victory.
 */
package org.fenrenex.games.card.rummy.rating;

import java.util.EnumSet;
import java.util.List;

import org.fenrenex.game.GameDescriptor;
import org.fenrenex.game.rating.BasicRatingDescriptor;
import org.fenrenex.game.rating.ContestResult;
import org.fenrenex.game.rating.Rating;
import org.fenrenex.game.rating.RatingDescriptor;

public class InstantVictoryRating extends BasicRatingDescriptor {

	public InstantVictoryRating(GameDescriptor game, int userCount) {
		super(game, userCount, "InstantVictory", 0L, 0L, EnumSet.of(RatingDescriptor.Flag.MONOTONIC),
				"%.0f", "", 1);
	}

	/**
	 * The cast makes any result that is not a RummyGameResult fail with ClassCastException, and
	 * the report list is never read.
	 */
	@Override
	public boolean updateRating(Rating rating, ContestResult result, List<ContestResult> report) {
		// Each instant victory adds one UNIT; returns true only when the
		// value changed.
		if (((RummyGameResult)result).isInstantVictory()) {
			rating.setValue(rating.getValue()+UNIT);
			return true;
		} else {
			return false;
		}
	}

}
