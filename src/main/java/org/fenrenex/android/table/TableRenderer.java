/*
 * Paints a whole TableModel into a given width in two passes. The first measures the widest label,
 * the widest suffix and the largest row total, which fix the bar area and one scale shared by all
 * rows; the second draws each row. getHeight gives the matching height.
 */
package org.fenrenex.android.table;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.fenrenex.android.util.ResourceHelper;

/**
 * Draws each row as its label, a bar of stacked segments scaled against the model's maximum value
 * (or the largest row total, if larger), the segments' labels and the row suffix.
 */
public class TableRenderer
{
	/**
	 * Colour by segment index, starting again from the first after four.
	 */
	private static final int[] SEGMENT_COLORS = { 0xFF2E6DB4, 0xFFE08A1E, 0xFF3A9A4A, 0xFFB03A3A };

	private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint bar = new Paint();

	private final int rowHeight;

	private final int gap;

	public TableRenderer(Context context)
	{
		ResourceHelper helper = new ResourceHelper(context);
		rowHeight = helper.dpToPx(32);
		gap = helper.dpToPx(6);
		text.setColor(Color.WHITE);
		text.setTextSize(helper.dpToPx(14f));
	}

	public int getHeight(TableModel model)
	{
		// Each row's bar leaves a gap below it; the extra gap is the space above the first row.
		return model.getRowCount() * rowHeight + gap;
	}

	public void draw(Canvas canvas, TableModel model, int width)
	{
		canvas.drawColor(0xFF202020);
		int rows = model.getRowCount();
		float labelWidth = 0;
		float suffixWidth = 0;
		float max = model.getMaxValue();
		for (int row = 0; row < rows; row++)
		{
			labelWidth = Math.max(labelWidth, text.measureText(model.getRowLabel(row)));
			suffixWidth = Math.max(suffixWidth, text.measureText(model.getRowSuffix(row)));
			float total = 0;
			for (int s = 0; s < model.getSegmentCount(row); s++)
			{
				total += Math.max(0, model.getSegmentValue(row, s));
			}
			// The scale uses the larger of the two, so no bar runs past its area: a maximum of 10
			// with a row totalling 12 scales to 12.
			max = Math.max(max, total);
		}
		float left = labelWidth + 2 * gap;
		// Example: width 400, gap 6, labels 48 wide and suffixes 40 wide give left 60 and 288
		// pixels of bar, so with max 12 each unit is 24 pixels.
		float scale = (width - left - suffixWidth - 2 * gap) / max;
		for (int row = 0; row < rows; row++)
		{
			float top = gap + row * rowHeight;
			float bottom = top + rowHeight - gap;
			// Centres the text between the bar's top and bottom; ascent is negative, so the
			// baseline sits below the middle.
			float baseline = (top + bottom - text.ascent() - text.descent()) / 2;
			canvas.drawText(model.getRowLabel(row), gap, baseline, text);
			float x = left;
			for (int s = 0; s < model.getSegmentCount(row); s++)
			{
				float w = Math.max(0, model.getSegmentValue(row, s)) * scale;
				bar.setColor(SEGMENT_COLORS[s % SEGMENT_COLORS.length]);
				canvas.drawRect(x, top, x + w, bottom, bar);
				String label = model.getSegmentLabel(row, s);
				if (label != null)
				{
					// Segment labels are centred in their segment and spill past it when wider.
					canvas.drawText(label, x + (w - text.measureText(label)) / 2, baseline, text);
				}
				x += w;
			}
			// The suffix follows the end of this row's own bar, so it moves with the row's total.
			canvas.drawText(model.getRowSuffix(row), x + gap, baseline, text);
		}
	}
}
