/*
 * Holds one player's hand cards in the private part of the game model; RummyModel.getHand reads it
 * by player number.
 */
package org.fenrenex.games.card.rummy.model;

import org.fenrenex.card.Cards;
import org.fenrenex.game.model.PrivateModelImpl;
import org.fenrenex.games.card.rummy.RummyOptions;

public class RummyPrivateModel extends PrivateModelImpl {
	private static final long	serialVersionUID	= 1685947772839374221L;
	private Cards				hand;

	public RummyPrivateModel(RummyOptions options) {
		this.hand = new Cards();
	}

	/**
	 * Leaves hand null; only the options constructor creates an empty hand.
	 */
	public RummyPrivateModel() {}

	public Cards getHand() {
		return hand;
	}

}
