/*
 * Owns a view's sprites, animations and touch state, all handled on the main looper. Running
 * animations are listed with their start times; startAnimation posts the frame runnable, and tick
 * updates each started animation, removes and reports the finished ones, invalidates the view and
 * posts itself again while any remain. onTouch turns a down into the top touchable sprite, a move
 * past the touch slop into a drag, and the up or cancel into listener calls; removing the touched
 * sprite mid-touch resets that state.
 */
package org.fenrenex.android.sprite;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.fenrenex.android.util.TouchEvent;

/**
 * The sprites of a view: draws them by z order, runs their animations and turns touches into drags
 * and taps for its listeners.
 */
public class SpriteLayer
{
	/**
	 * A change of one or more sprites over time.
	 */
	public interface Animation
	{
		int getDuration();

		/**
		 * @param fraction 0 at the start, 1 at the end
		 */
		void update(float fraction);
	}

	private static class Running
	{
		final Animation animation;

		final Runnable onDone;

		/**
		 * Uptime in milliseconds at which the animation begins, with the delay already added.
		 */
		final long start;

		Running(Animation animation, Runnable onDone, long start)
		{
			this.animation = animation;
			this.onDone = onDone;
			this.start = start;
		}
	}

	/**
	 * Roughly 60 ticks a second.
	 */
	private static final int FRAME_MILLIS = 16;

	private static final Comparator<Sprite> BY_Z_ORDER = new Comparator<Sprite>()
	{
		@Override
		public int compare(Sprite a, Sprite b)
		{
			return Integer.compare(a.getZOrder(), b.getZOrder());
		}
	};

	private final View view;

	/**
	 * Tied to the main looper, so ticks and onDone callbacks run on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final List<Sprite> sprites = new ArrayList<Sprite>();

	private final List<SpriteListener> listeners = new ArrayList<SpriteListener>();

	private final List<Running> animations = new ArrayList<Running>();

	private final Runnable frame = new Runnable()
	{
		@Override
		public void run()
		{
			tick();
		}
	};

	/**
	 * Eight density-independent pixels in real pixels: 16 at density 2.
	 */
	private final int touchSlop;

	/**
	 * The sprite the current touch went down on, or null; cleared on up, on cancel and when that
	 * sprite is removed.
	 */
	private Sprite touched;

	private boolean dragging;

	/**
	 * The last touch position, so each move applies only the change since the one before.
	 */
	private int lastX;

	private int lastY;

	public SpriteLayer(View view)
	{
		this.view = view;
		this.touchSlop = Math.round(8 * view.getResources().getDisplayMetrics().density);
	}

	public void addListener(SpriteListener listener)
	{
		listeners.add(listener);
	}

	public void addSprite(Sprite sprite)
	{
		// A sprite added twice is kept once.
		if (!sprites.contains(sprite))
		{
			sprites.add(sprite);
		}
		view.invalidate();
	}

	public void removeSprite(Sprite sprite)
	{
		sprites.remove(sprite);
		// The listeners are told, since later move and up events will find no touched sprite.
		if (sprite == touched)
		{
			touched = null;
			dragging = false;
			for (SpriteListener listener : listeners)
			{
				listener.onReset();
			}
		}
		view.invalidate();
	}

	/**
	 * Starts the animation after delay milliseconds; onDone, if any, runs when it has ended.
	 */
	public void startAnimation(Animation animation, Runnable onDone, int delay)
	{
		// A new move of a sprite ends the one it is still making.
		for (Running running : new ArrayList<Running>(animations))
		{
			// Only a MoveAnimation of the same sprite is cut short; its onDone still runs, with
			// the sprite where its last frame left it, not at its end.
			if (animation instanceof MoveAnimation && running.animation instanceof MoveAnimation
					&& ((MoveAnimation) running.animation).getSprite() == ((MoveAnimation) animation).getSprite())
			{
				animations.remove(running);
				if (running.onDone != null)
				{
					running.onDone.run();
				}
			}
		}
		// The delay only pushes back the start time; tick skips the animation until then.
		animations.add(new Running(animation, onDone, SystemClock.uptimeMillis() + delay));
		// Removing a pending frame before posting keeps one tick chain, however many animations
		// start.
		handler.removeCallbacks(frame);
		handler.post(frame);
	}

	public boolean isAnimating()
	{
		return !animations.isEmpty();
	}

	/** Ends every animation at once. */
	public void stop()
	{
		// Unfinished animations are dropped without running their onDone, and their sprites stay
		// where the last frame put them.
		handler.removeCallbacks(frame);
		animations.clear();
	}

	private void tick()
	{
		long now = SystemClock.uptimeMillis();
		// Walks a copy, since an onDone may start or stop animations while the loop runs.
		for (Running running : new ArrayList<Running>(animations))
		{
			if (now < running.start)
			{
				continue;
			}
			int duration = running.animation.getDuration();
			// A duration of zero or less finishes at once; otherwise 250 ms into a 1000 ms
			// animation gives 0.25. The last update always gets exactly 1.
			float fraction = duration <= 0 ? 1f : Math.min(1f, (now - running.start) / (float) duration);
			running.animation.update(fraction);
			if (fraction >= 1f)
			{
				animations.remove(running);
				if (running.onDone != null)
				{
					running.onDone.run();
				}
			}
		}
		// The view is redrawn on every tick, even while every animation is still waiting for its
		// start.
		view.invalidate();
		// The chain stops once nothing is left; the next startAnimation starts it again.
		if (!animations.isEmpty())
		{
			handler.postDelayed(frame, FRAME_MILLIS);
		}
	}

	public void draw(Canvas canvas)
	{
		// Sorts a copy; the sort is stable, so sprites of equal z order draw in the order they
		// were added, the later on top.
		List<Sprite> sorted = new ArrayList<Sprite>(sprites);
		Collections.sort(sorted, BY_Z_ORDER);
		for (Sprite sprite : sorted)
		{
			sprite.draw(canvas);
		}
	}

	/**
	 * The touchable sprite on top at the point, or null.
	 */
	public Sprite findSpriteAt(int x, int y)
	{
		Sprite found = null;
		for (Sprite sprite : sprites)
		{
			// With >=, the later of two sprites of equal z order wins, which is the one draw puts
			// on top.
			if (sprite.isTouchable() && sprite.contains(x, y)
					&& (found == null || sprite.getZOrder() >= found.getZOrder()))
			{
				found = sprite;
			}
		}
		return found;
	}

	/**
	 * Returns false for a tap that found no sprite.
	 */
	public boolean onTouch(TouchEvent event)
	{
		int x = event.getX();
		int y = event.getY();
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			touched = findSpriteAt(x, y);
			dragging = false;
			lastX = x;
			lastY = y;
			// True whenever the down landed on a touchable sprite, so the touch is claimed for its
			// moves and up.
			return touched != null;
		case MotionEvent.ACTION_MOVE:
			// A touch on a sprite that cannot be dragged is still claimed, so its up can become a
			// tap.
			if (touched == null || !touched.isDraggable())
			{
				return touched != null;
			}
			if (!dragging)
			{
				// Until the finger moves touchSlop or more from the down point on either axis, the
				// touch can still end as a tap, and lastX, lastY stay at the down point.
				if (Math.abs(x - lastX) < touchSlop && Math.abs(y - lastY) < touchSlop)
				{
					return true;
				}
				dragging = true;
				for (SpriteListener listener : listeners)
				{
					listener.onDragStart(touched);
				}
			}
			// The first drag step covers the whole distance from the down point, so the sprite
			// catches up with the finger.
			touched.moveTo(touched.getX() + x - lastX, touched.getY() + y - lastY);
			for (SpriteListener listener : listeners)
			{
				listener.onDrag(touched, x - lastX, y - lastY);
			}
			lastX = x;
			lastY = y;
			view.invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			Sprite sprite = touched;
			touched = null;
			if (sprite == null)
			{
				return false;
			}
			for (SpriteListener listener : listeners)
			{
				// Each listener gets onDrop and then onDragDone before the next listener is
				// called.
				if (dragging)
				{
					listener.onDrop(sprite);
					listener.onDragDone(sprite);
				}
				else
				{
					listener.onTap(sprite);
				}
			}
			dragging = false;
			view.invalidate();
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled drag puts the sprite back at its home; the listeners are told even when
			// no sprite was touched.
			if (touched != null && dragging)
			{
				touched.moveHome();
			}
			touched = null;
			dragging = false;
			for (SpriteListener listener : listeners)
			{
				listener.onCancel(event);
			}
			view.invalidate();
			return true;
		// Any other action is claimed only while a sprite is touched.
		default:
			return touched != null;
		}
	}
}
