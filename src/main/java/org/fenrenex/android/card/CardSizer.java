package org.fenrenex.android.card;

/**
 * The size of the cards on the table, 5:7 in width to height, fitted to the room a layout gives.
 */
public class CardSizer
{
	private final CardImageSet cardImages = new CardImageSet(this);

	private int cardWidth = 50;

	private int cardHeight = 70;

	/**
	 * Fits a card into a cell of columns x rows pixels. Example: 112 x 156 at normal size gives a
	 * card of 100 x 140.
	 */
	public void updateSize(TableSettings settings, int columns, int rows)
	{
		cardWidth = Math.max(1, Math.round(Math.min(columns, rows * 5 / 7f) * settings.getCardScale()));
		cardHeight = cardWidth * 7 / 5;
	}

	public int getCardWidth()
	{
		return cardWidth;
	}

	public int getCardHeight()
	{
		return cardHeight;
	}

	/**
	 * The height of a hand's row.
	 */
	public int getSlotHeight()
	{
		return cardHeight;
	}

	public CardImageSet getCardImages()
	{
		return cardImages;
	}
}
