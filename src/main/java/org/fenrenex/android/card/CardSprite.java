package org.fenrenex.android.card;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.fenrenex.android.sprite.Sprite;
import org.fenrenex.card.Card;

/**
 * A card on the table; with no card (null) it shows nothing and takes no touches.
 */
public class CardSprite extends Sprite
{
	private final CardSizer sizer;

	private final Paint shadowPaint = new Paint();

	private Card card;

	private int shadowAlpha;

	public CardSprite(CardSizer sizer, Card card)
	{
		this.sizer = sizer;
		this.card = card;
	}

	public Card getCard()
	{
		return card;
	}

	public void setCard(Card card)
	{
		this.card = card;
	}

	/**
	 * The shadow under a lifted card: 0 none, 255 full.
	 */
	public void setShadowAlpha(int alpha)
	{
		shadowAlpha = alpha;
	}

	@Override
	public int getWidth()
	{
		return sizer.getCardWidth();
	}

	@Override
	public int getHeight()
	{
		return sizer.getCardHeight();
	}

	@Override
	public boolean isTouchable()
	{
		return card != null;
	}

	@Override
	public void draw(Canvas canvas)
	{
		if (card == null)
		{
			return;
		}
		if (shadowAlpha > 0 && !card.isEmpty())
		{
			int d = Math.max(2, getWidth() / 20);
			shadowPaint.setColor(Color.argb(shadowAlpha / 3, 0, 0, 0));
			canvas.drawRect(getX() + d, getY() + d, getX() + getWidth() + d, getY() + getHeight() + d,
					shadowPaint);
		}
		sizer.getCardImages().draw(canvas, card, getX(), getY());
	}

	@Override
	public String toString()
	{
		return "CardSprite[" + card + " at " + getX() + "," + getY() + "]";
	}
}
