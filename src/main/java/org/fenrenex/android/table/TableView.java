/*
 * Sizes itself to the height a TableRenderer reports for a TableModel and draws that model across
 * the view's full width. Until both renderer and model are set, it measures zero high and draws
 * nothing.
 */
package org.fenrenex.android.table;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/**
 * Shows a TableModel through a TableRenderer, as high as its rows.
 */
public class TableView extends View
{
	private TableRenderer renderer;

	private TableModel model;

	public TableView(Context context)
	{
		super(context);
	}

	public void setRenderer(TableRenderer renderer)
	{
		this.renderer = renderer;
		// A new renderer may report another height for the same model, so layout runs again.
		requestLayout();
	}

	public void setModel(TableModel model)
	{
		this.model = model;
		requestLayout();
		// A new model needs a new measure for its height and a redraw, since rows of the same
		// height may hold other content.
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// resolveSize keeps the renderer's height unless the parent limits it: with AT_MOST 200
		// and a height of 300 the view gets 200, and under EXACTLY the parent's size wins.
		int height = renderer == null || model == null ? 0 : renderer.getHeight(model);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (renderer != null && model != null)
		{
			renderer.draw(canvas, model, getWidth());
		}
	}
}
