/*
 * Hint for an UndoMeldCard move: it asks the controller's RummyView where the card's sprite is and
 * draws the arrow from there to the centre of player 0's hand, looking both up again on every
 * draw.
 */
package org.fenrenex.android.games.rummy;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import org.fenrenex.android.play.MoveAnimation;
import org.fenrenex.android.play.MovePainter;
import org.fenrenex.games.card.rummy.move.UndoMeldCard;

/**
 * Draws an arrow from a card of the new meld back to the middle of player 0's hand.
 */
public class UndoMeldAnimation implements MoveAnimation
{
	private final RummyController controller;

	private final UndoMeldCard undo;

	public UndoMeldAnimation(RummyController controller, UndoMeldCard undo)
	{
		this.controller = controller;
		this.undo = undo;
	}

	@Override
	public void draw(Canvas canvas)
	{
		RummyView view = controller.getGameView();
		Point from = view.getSpritePosition(undo.getCard());
		// With no sprite position for the card, the arrow starts at the tail of stack number
		// melds.size(): with two finished melds at 0 and 1, that is stack 2.
		if (from == null)
		{
			// The new meld is the last stack, after the finished melds.
			from = view.getMeldTailPosition(controller.getModel().getMelds().size());
		}
		Rect hand = view.getHand(0).getBounds();
		MovePainter.drawArrow(controller.getActivity(), canvas, from, new Point(hand.centerX(), hand.centerY()));
	}
}
