/*
 * Builds an arrow hint for moves that put a hand card onto a meld. Each constructor fixes the card
 * and the target meld index when the animation is created. On each draw, it looks up where that
 * card sits in the local hand now and where that meld ends on screen.
 */
package org.fenrenex.android.games.rummy;

import android.graphics.Canvas;
import android.graphics.Point;

import org.fenrenex.android.play.MoveAnimation;
import org.fenrenex.android.play.MovePainter;
import org.fenrenex.card.Card;
import org.fenrenex.games.card.rummy.move.Layoff;
import org.fenrenex.games.card.rummy.move.Meld;
import org.fenrenex.games.card.rummy.move.MeldCard;

/**
 * Draws an arrow from a card in player 0's hand to the tail of the meld at meldIndex.
 */
public class MeldAnimation implements MoveAnimation
{
	private final RummyController controller;

	private final Card card;

	private final int meldIndex;

	public MeldAnimation(RummyController controller, Layoff layoff)
	{
		this.controller = controller;
		this.card = layoff.getCard();
		// A layoff targets an existing meld.
		this.meldIndex = layoff.getMeldIndex();
	}

	public MeldAnimation(RummyController controller, MeldCard meldCard)
	{
		this.controller = controller;
		this.card = meldCard.getCard();
		// A new meld goes after all existing ones, so with two melds on the table the index is 2.
		this.meldIndex = controller.getModel().getMelds().size();
	}

	public MeldAnimation(RummyController controller, Meld meld)
	{
		this.controller = controller;
		// Only the first card of the meld is used as the arrow's source.
		this.card = meld.getCards().get(0);
		this.meldIndex = controller.getModel().getMelds().size();
	}

	@Override
	public void draw(Canvas canvas)
	{
		RummyView view = controller.getGameView();

		Point from = view.getHandSlot(controller.getModel().getHand(0).indexOf(card));
		Point to = view.getMeldTailPosition(meldIndex);

		MovePainter.drawArrow(controller.getActivity(), canvas, from, to);
	}
}
