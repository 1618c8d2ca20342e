/*
 * Base class for everything SpriteLayer draws and hit-tests. It holds a top-left position, a home,
 * a z order and a draggable flag, and leaves size and painting to subclasses. Drags and animations
 * change the position with moveTo while the home stays put, so moveHome can put a dragged sprite
 * back; setPosition is the call that moves both.
 */
package org.fenrenex.android.sprite;

import android.graphics.Canvas;
import android.graphics.Point;

/**
 * Something drawn on the table at a position, with a home it returns to after a drag. Sprites of
 * higher z order are drawn over, and touched before, those of lower z order.
 */
public abstract class Sprite implements Cloneable
{
	private int x;

	private int y;

	private int homeX;

	private int homeY;

	private int zOrder;

	private boolean draggable;

	public abstract int getWidth();

	public abstract int getHeight();

	public abstract void draw(Canvas canvas);

	/**
	 * Whether touches find this sprite.
	 */
	public boolean isTouchable()
	{
		// Subclasses that should be tapped or dragged override this; SpriteLayer.findSpriteAt
		// passes over a sprite that is not touchable, even when it is on top.
		return false;
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	/**
	 * A copy: the caller may change it.
	 */
	public Point getPosition()
	{
		return new Point(x, y);
	}

	public Point getCenter()
	{
		// Integer division rounds the centre down: a 5 by 3 sprite at (10, 10) has its centre at
		// (12, 11).
		return new Point(x + getWidth() / 2, y + getHeight() / 2);
	}

	/**
	 * Places the sprite and makes the place its home.
	 */
	public void setPosition(int x, int y)
	{
		moveTo(x, y);
		setHome(x, y);
	}

	/**
	 * Moves the sprite and keeps its home, as drags and animations do.
	 */
	public void moveTo(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public Point getHome()
	{
		return new Point(homeX, homeY);
	}

	public void setHome(int x, int y)
	{
		homeX = x;
		homeY = y;
	}

	public void moveHome()
	{
		moveTo(homeX, homeY);
	}

	public int getZOrder()
	{
		return zOrder;
	}

	public void setZOrder(int zOrder)
	{
		this.zOrder = zOrder;
	}

	public boolean isDraggable()
	{
		return draggable;
	}

	public void setDraggable(boolean draggable)
	{
		this.draggable = draggable;
	}

	public boolean contains(int px, int py)
	{
		// Half-open: a sprite 10 wide at x 0 holds x 0 to 9, so two sprites laid edge to edge
		// never both contain a point.
		return px >= x && px < x + getWidth() && py >= y && py < y + getHeight();
	}

	@Override
	public Sprite clone()
	{
		try
		{
			// A shallow copy: object fields that subclasses add are shared with the clone.
			return (Sprite) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
