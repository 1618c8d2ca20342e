package org.fenrenex.android.card;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.fenrenex.android.sprite.LabelSprite;
import org.fenrenex.android.sprite.MoveAnimation;
import org.fenrenex.android.sprite.SpriteLayer;
import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;

/**
 * A player's cards on the table, spread in a row or a column within the hand's bounds, with a
 * label for the player's name and a value (the hand score, or the result at the game's end).
 */
public class Hand
{
	public enum Orientation
	{
		HORIZONTAL, VERTICAL
	}

	/** Lifts cards in flight over resting ones. */
	public static final int FLIGHT_Z = 10000;

	private final SpriteLayer layer;

	private final CardSizer sizer;

	private final Orientation orientation;

	private final LabelSprite label;

	private final Cards cards = new Cards();

	private final List<CardSprite> sprites = new ArrayList<CardSprite>();

	private final Rect bounds = new Rect();

	private int screenWidth;

	private String name = "";

	private String value = "";

	private boolean valueVisible = true;

	private boolean dragEnabled;

	public Hand(SpriteLayer layer, CardSizer sizer, Orientation orientation, LabelSprite label)
	{
		this.layer = layer;
		this.sizer = sizer;
		this.orientation = orientation;
		this.label = label;
	}

	/**
	 * Places the hand; the screen's size keeps its label on the screen.
	 */
	public void setBounds(int left, int top, int right, int bottom, int screenWidth, int screenHeight)
	{
		bounds.set(left, top, right, bottom);
		this.screenWidth = screenWidth;
		layout(0, 0);
	}

	public Rect getBounds()
	{
		return bounds;
	}

	/**
	 * The hand's cards as shown; the caller must not change them.
	 */
	public Cards getCards()
	{
		return cards;
	}

	public CardSprite getSprite(int index)
	{
		return sprites.get(index);
	}

	public int indexOfCard(Card card)
	{
		return cards.indexOf(card);
	}

	public int indexOfSprite(CardSprite sprite)
	{
		return sprites.indexOf(sprite);
	}

	public Point getCardOrigin()
	{
		return new Point(bounds.left, bounds.top);
	}

	public int getZOrder(int index)
	{
		return index;
	}

	/**
	 * Shows these cards, a copy of them, at once.
	 */
	public void setCards(Cards newCards)
	{
		for (CardSprite sprite : sprites)
		{
			layer.removeSprite(sprite);
		}
		sprites.clear();
		cards.clear();
		for (Card card : newCards)
		{
			CardSprite sprite = new CardSprite(sizer, card);
			sprite.setDraggable(dragEnabled);
			sprites.add(sprite);
			cards.add(card);
			layer.addSprite(sprite);
		}
		layout(0, 0);
	}

	/**
	 * A card flies from start into the slot, shown first as startCard and turned to card on the
	 * way when they differ.
	 */
	public void addCard(int slot, Card startCard, Point start, Card card, int duration, int delay)
	{
		CardSprite sprite = new CardSprite(sizer, startCard);
		sprite.setPosition(start.x, start.y);
		sprite.setDraggable(dragEnabled);
		sprites.add(slot, sprite);
		cards.add(slot, card);
		layer.addSprite(sprite);
		if (startCard == null || !startCard.equals(card))
		{
			layer.startAnimation(new TurnCardAnimation(sprite, card, duration), null, delay);
		}
		layout(duration, delay);
	}

	public void removeCard(int slot, int duration, int delay)
	{
		layer.removeSprite(sprites.remove(slot));
		cards.remove(slot);
		layout(duration, delay);
	}

	public void removeCards(List<Integer> slots, int duration, int delay)
	{
		List<Integer> sorted = new ArrayList<Integer>(slots);
		Collections.sort(sorted, Collections.reverseOrder());
		for (int slot : sorted)
		{
			layer.removeSprite(sprites.remove(slot));
			cards.remove(slot);
		}
		layout(duration, delay);
	}

	/**
	 * Moves the shown cards into the given order.
	 */
	public void animateCards(Cards order, int duration)
	{
		List<CardSprite> left = new ArrayList<CardSprite>(sprites);
		sprites.clear();
		cards.clear();
		for (Card card : order)
		{
			for (CardSprite sprite : left)
			{
				if (card.equals(sprite.getCard()))
				{
					left.remove(sprite);
					sprites.add(sprite);
					cards.add(card);
					break;
				}
			}
		}
		for (CardSprite sprite : left)
		{
			sprites.add(sprite);
			cards.add(sprite.getCard());
		}
		layout(duration, 0);
	}

	public void enableDrag()
	{
		setDragEnabled(true);
	}

	public void disableDrag()
	{
		setDragEnabled(false);
	}

	private void setDragEnabled(boolean enabled)
	{
		dragEnabled = enabled;
		for (CardSprite sprite : sprites)
		{
			sprite.setDraggable(enabled);
		}
	}

	/**
	 * The index of the card whose slot holds the coordinate along the hand (x in a row, y in a
	 * column), or -1 before the first slot.
	 */
	public int findSlotAt(int x, int y)
	{
		int along = orientation == Orientation.HORIZONTAL ? x : y;
		for (int i = sprites.size() - 1; i >= 0; i--)
		{
			Point home = sprites.get(i).getHome();
			if (along >= (orientation == Orientation.HORIZONTAL ? home.x : home.y))
			{
				return i;
			}
		}
		return -1;
	}

	public void setName(String name)
	{
		this.name = name == null ? "" : name;
		updateLabel();
	}

	public void setLabel(String value)
	{
		this.value = value == null ? "" : value;
		updateLabel();
	}

	public String getLabel()
	{
		return value;
	}

	public void setLabelVisible(boolean visible)
	{
		valueVisible = visible;
		updateLabel();
	}

	public void setHighlighted(boolean highlighted)
	{
		label.getTextPaint().setColor(highlighted ? Color.rgb(190, 0, 0) : Color.BLACK);
	}

	private void updateLabel()
	{
		String shown = valueVisible ? value : "";
		label.setText(shown.isEmpty() ? name : name.isEmpty() ? shown : name + "  " + shown);
		layoutLabel();
	}

	private void layoutLabel()
	{
		int x = Math.max(0, Math.min(bounds.left, screenWidth - label.getWidth()));
		int y = orientation == Orientation.HORIZONTAL ? bounds.top - label.getHeight() - 2 : bounds.top;
		label.setPosition(x, y);
	}

	/**
	 * Spreads the cards over the bounds, overlapping them when they do not fit; a column starts
	 * below the label. Cards that move fly there in duration milliseconds after delay.
	 */
	private void layout(int duration, int delay)
	{
		layoutLabel();
		int count = sprites.size();
		int width = sizer.getCardWidth();
		int height = sizer.getCardHeight();
		boolean row = orientation == Orientation.HORIZONTAL;
		int start = row ? bounds.left : bounds.top + label.getHeight() + 2;
		int room = row ? bounds.right - start - width : bounds.bottom - start - height;
		int step = row ? width * 4 / 5 : height / 3;
		if (count > 1)
		{
			step = Math.max(0, Math.min(step, room / (count - 1)));
		}
		for (int i = 0; i < count; i++)
		{
			final CardSprite sprite = sprites.get(i);
			int x = row ? start + i * step : bounds.left;
			int y = row ? bounds.top : start + i * step;
			final int z = getZOrder(i);
			Point from = sprite.getPosition();
			if (duration > 0 && (from.x != x || from.y != y))
			{
				sprite.setHome(x, y);
				sprite.setZOrder(z + FLIGHT_Z);
				layer.startAnimation(new MoveAnimation(sprite, from, new Point(x, y), duration),
						new Runnable()
						{
							@Override
							public void run()
							{
								sprite.setZOrder(z);
							}
						}, delay);
			}
			else
			{
				sprite.setPosition(x, y);
				sprite.setZOrder(z);
			}
		}
	}
}
