/*
 * Captures a finished rummy game as a three-seat contest result. The constructor copies each
 * seat's game score, scaled by UNIT, and records the instant-victory flag that
 * InstantVictoryRating later reads.
 */
package org.fenrenex.games.card.rummy.rating;

import org.fenrenex.game.rating.BasicContestResult;
import org.fenrenex.game.rating.BasicRatingDescriptor;
import org.fenrenex.game.rating.ContestResult;
import org.fenrenex.game.rating.Outcome;
import org.fenrenex.games.card.rummy.model.RummyModel;

public class RummyGameResult extends BasicContestResult {
	
	private static final long serialVersionUID = 4755612656075104025L;

	private boolean gin;

	private boolean undercut;
	
	private boolean instantVictory;
		
	public RummyGameResult(RummyModel model) {
		super(3);
		// Game scores are stored times UNIT (1000000), so a score of 25 is kept as 25000000.
		for (int ii=0;ii<3;++ii) {
			setScore(ii, model.getGameScore(ii)*BasicRatingDescriptor.UNIT);
		}
		// Both conditions must hold: seat 0's hand is empty and the start turn is complete.
		this.instantVictory=model.getHand(0).isEmpty()&&model.isStartTurnComplete();
	}
	
	public boolean isInstantVictory() {
		return instantVictory;
	}

	/**
	 * Leaves the scores at their base-class defaults and instantVictory false until the persisted
	 * state is loaded.
	 */
	public RummyGameResult() {
		// persistence
	}

	@Override
	public Outcome getOutcome(ContestResult result, int pos) {
		long own=getScore(pos);
		// The other result must be a BasicContestResult, and the same seat is compared. For
		// example, own 30*UNIT against other 25*UNIT gives WIN, and equal scores give TIE.
		long other=((BasicContestResult)result).getScore(pos);
		if (own<other) return Outcome.LOSS;
		if (own>other) return Outcome.WIN;
		return Outcome.TIE;
	}


}
