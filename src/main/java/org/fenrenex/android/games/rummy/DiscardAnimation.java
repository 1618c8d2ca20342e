/*
 * Draws the hint arrow for a discard, from the chosen card in the local hand toward the discard
 * pile, reading positions and card size from the controller's game view each time it draws.
 */
package org.fenrenex.android.games.rummy;

import android.graphics.Canvas;
import android.graphics.Point;

import org.fenrenex.android.card.CardImageSet;
import org.fenrenex.android.play.MoveAnimation;
import org.fenrenex.android.play.MovePainter;
import org.fenrenex.games.card.rummy.move.Discard;

public class DiscardAnimation implements MoveAnimation
{
	private final RummyController controller;

	private final Discard discard;

	public DiscardAnimation(RummyController controller, Discard discard)
	{
		this.controller = controller;
		this.discard = discard;
	}

	@Override
	public void draw(Canvas canvas)
	{
		RummyView view = controller.getGameView();

		Point to = view.getDiscardPosition();
		CardImageSet imageSet = view.getCardImages();
		final int cardWidth = imageSet.getCardWidth();
		final int cardHeight = imageSet.getCardHeight();
		// With 80x120 cards the arrow ends 30 px below the pile position and starts 20 px left of
		// and 30 px above the card's center.
		to.y += cardHeight / 4;
		final Point from = view.getHand(0).getSprite(discard.getHandIndex()).getCenter();
		from.x -= cardWidth / 4;
		from.y -= cardHeight / 4;

		MovePainter.drawArrow(controller.getActivity(), canvas, from, to);
	}
}
