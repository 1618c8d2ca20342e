/*
 * A hint painted whole on each draw call, with no timing of its own.
 */
package org.fenrenex.android.play;

import android.graphics.Canvas;

/**
 * A hint drawn over the table: shows a move before it is made.
 */
public interface MoveAnimation
{
	void draw(Canvas canvas);
}
