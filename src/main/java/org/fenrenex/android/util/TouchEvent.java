/*
 * Copies the masked action and the first pointer's position out of a MotionEvent into plain ints,
 * so the table code no longer needs the event itself.
 */
package org.fenrenex.android.util;

import android.view.MotionEvent;

/**
 * One touch on the table: its action (a MotionEvent action) and where it happened.
 */
public class TouchEvent
{
	private final int action;

	private final int x;

	private final int y;

	public TouchEvent(MotionEvent event)
	{
		// getActionMasked strips the pointer index, so a second finger reads as
		// ACTION_POINTER_DOWN, not a combined value.
		this.action = event.getActionMasked();
		// Rounds to the nearest pixel: 10.5 becomes 11, 10.4 becomes 10.
		this.x = Math.round(event.getX());
		this.y = Math.round(event.getY());
	}

	public int getAction()
	{
		return action;
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}
}
