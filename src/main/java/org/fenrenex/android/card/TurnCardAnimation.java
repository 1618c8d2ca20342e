/*
 * Swaps the card a CardSprite shows once the animation is half done and never moves the sprite, so
 * SpriteLayer lets it run alongside a move of the same sprite.
 */
package org.fenrenex.android.card;

import org.fenrenex.android.sprite.SpriteLayer;
import org.fenrenex.card.Card;

/**
 * Turns a card over: halfway through, the sprite shows the new card.
 */
public class TurnCardAnimation implements SpriteLayer.Animation
{
	private final CardSprite sprite;

	private final Card card;

	private final int duration;

	public TurnCardAnimation(CardSprite sprite, Card card, int duration)
	{
		this.sprite = sprite;
		this.card = card;
		this.duration = duration;
	}

	@Override
	public int getDuration()
	{
		return duration;
	}

	@Override
	public void update(float fraction)
	{
		// Every update from the halfway point on sets the card again; SpriteLayer always ends with
		// fraction 1, so the new card shows even when a frame lands late or the duration is zero.
		if (fraction >= 0.5f)
		{
			sprite.setCard(card);
		}
	}
}
