/*
 * Slides a sprite from start to end with moveTo and leaves its home alone, so a later moveHome
 * still returns it. create sizes the duration by the distance, so long and short moves travel at
 * the same speed. SpriteLayer ends a running move of a sprite when a new one starts for it,
 * matching them through getSprite.
 */
package org.fenrenex.android.sprite;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Moves a sprite in a straight line; its home stays where it is.
 */
public class MoveAnimation implements SpriteLayer.Animation
{
	private final Sprite sprite;

	private final Point start;

	private final Point end;

	private final int duration;

	public MoveAnimation(Sprite sprite, Point start, Point end, int duration)
	{
		this.sprite = sprite;
		// Copies, so a caller changing its Points afterwards cannot bend the path.
		this.start = new Point(start);
		this.end = new Point(end);
		this.duration = duration;
	}

	public static MoveAnimation create(Context context, Sprite sprite, Point start, Point end,
			int millisPerScreen)
	{
		return new MoveAnimation(sprite, start, end, computeDuration(context, start, end,
				millisPerScreen));
	}

	/**
	 * The time a move takes that crosses the screen's longer side in millisPerScreen. Example: 300
	 * ms per screen of 800 pixels gives 150 ms for 400 pixels.
	 */
	public static int computeDuration(Context context, Point start, Point end, int millisPerScreen)
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// At least 1, so a display that reports zero size never divides by zero.
		double screen = Math.max(1, Math.max(metrics.widthPixels, metrics.heightPixels));
		double distance = Math.hypot(end.x - start.x, end.y - start.y);
		// Truncates; a move of zero length gets duration 0, which SpriteLayer treats as finished
		// on its first frame.
		return (int) (millisPerScreen * distance / screen);
	}

	public Sprite getSprite()
	{
		return sprite;
	}

	@Override
	public int getDuration()
	{
		return duration;
	}

	@Override
	public void update(float fraction)
	{
		// Each axis is rounded separately; at fraction 1 the sprite lands exactly on end.
		sprite.moveTo(Math.round(start.x + (end.x - start.x) * fraction),
				Math.round(start.y + (end.y - start.y) * fraction));
	}
}
