/*
 * Holds the stock cards in the hidden part of the game model, apart from the stock count that
 * RummyPublicModel keeps. RummyModel.getStock reads the cards from here.
 */
package org.fenrenex.games.card.rummy.model;

import org.fenrenex.card.Cards;
import org.fenrenex.game.model.HiddenModelImpl;
import org.fenrenex.games.card.rummy.RummyOptions;

public class RummyHiddenModel extends HiddenModelImpl {
	private static final long	serialVersionUID	= 1161371321177008915L;
	private Cards				stock;

	public RummyHiddenModel(RummyOptions options) {
		this.stock = new Cards();
	}

	/**
	 * Leaves stock null; only the options constructor creates an empty pile.
	 */
	public RummyHiddenModel() {}

	public Cards getStock() {
		return stock;
	}

}
