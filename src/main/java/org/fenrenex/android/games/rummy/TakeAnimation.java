/*
 * Hint for a Take move by player 0: it reads both ends from the controller's RummyView on every
 * draw, so the arrow follows the layout if the view is laid out again. The start depends only on
 * the move's isFromDiscard.
 */
package org.fenrenex.android.games.rummy;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import org.fenrenex.android.play.MoveAnimation;
import org.fenrenex.android.play.MovePainter;
import org.fenrenex.games.card.rummy.move.Take;

/**
 * Draws an arrow from the stock or the discard pile to the middle of player 0's hand.
 */
public class TakeAnimation implements MoveAnimation
{
	private final RummyController controller;

	private final Take take;

	public TakeAnimation(RummyController controller, Take take)
	{
		this.controller = controller;
		this.take = take;
	}

	@Override
	public void draw(Canvas canvas)
	{
		RummyView view = controller.getGameView();
		Point from = take.isFromDiscard() ? view.getDiscardPosition() : view.getStockPosition();
		// The arrow ends at the centre of the hand's bounds, not at the position of any one card.
		Rect hand = view.getHand(0).getBounds();
		MovePainter.drawArrow(controller.getActivity(), canvas, from, new Point(hand.centerX(), hand.centerY()));
	}
}
