/*
 * Paints a hint arrow straight onto a canvas, with a new Paint and ResourceHelper on each call: a
 * thick line with round ends, then a filled triangular head at the target point.
 */
package org.fenrenex.android.play;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import org.fenrenex.android.util.ResourceHelper;

/**
 * Draws the hint arrows.
 */
public class MovePainter
{
	/**
	 * A thick arrow from one point to another, its head at the second point.
	 */
	public static void drawArrow(Context context, Canvas canvas, Point from, Point to)
	{
		ResourceHelper helper = new ResourceHelper(context);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.argb(200, 255, 140, 0));
		// Widths are in dp so the arrow keeps its look on every screen density.
		paint.setStrokeWidth(helper.dpToPx(6f));
		paint.setStrokeCap(Paint.Cap.ROUND);
		canvas.drawLine(from.x, from.y, to.x, to.y, paint);

		// Each corner of the head lies 0.5 radians to one side of the line's reversed direction:
		// from (0,0) to (100,0) with a 20 px head, the corners come near (82.4, 9.6) and (82.4,
		// -9.6).
		double angle = Math.atan2(to.y - from.y, to.x - from.x);
		float head = helper.dpToPx(20f);
		Path path = new Path();
		path.moveTo(to.x, to.y);
		path.lineTo((float) (to.x - head * Math.cos(angle - 0.5)), (float) (to.y - head * Math.sin(angle - 0.5)));
		path.lineTo((float) (to.x - head * Math.cos(angle + 0.5)), (float) (to.y - head * Math.sin(angle + 0.5)));
		path.close();
		// The head is a closed path filled with the same colour as the line.
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(path, paint);
	}
}
