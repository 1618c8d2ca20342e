/*
 * A sprite whose size comes from its text: every change of text or text size recomputes width and
 * height, and draw stretches the frame over that box and centres the text in it. Empty text draws
 * nothing but still has a size made of margins alone.
 */
package org.fenrenex.android.sprite;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/**
 * A line of text on a frame.
 */
public class LabelSprite extends Sprite
{
	private final Drawable frame;

	private final Paint textPaint;

	private String text = "";

	private int width;

	private int height;

	public LabelSprite(Drawable frame)
	{
		this.frame = frame;
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.BLACK);
	}

	public void setText(String text)
	{
		// Null is stored as the empty string, so measuring and drawing never see null.
		this.text = text == null ? "" : text;
		updateSize();
	}

	public String getText()
	{
		return text;
	}

	/**
	 * Changes made through this paint do not resize the label until updateSize is called.
	 */
	public Paint getTextPaint()
	{
		return textPaint;
	}

	public void setTextSize(float size)
	{
		textPaint.setTextSize(size);
		updateSize();
	}

	/**
	 * Fits the frame to the text, with a margin of a third of the text size around it.
	 */
	public void updateSize()
	{
		// At text size 30 the margin is 10, so the width is the text width plus 20 and the height
		// is the font height plus 20 / 3, which is 6 in integer division.
		int margin = Math.round(textPaint.getTextSize() / 3);
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		width = Math.round(textPaint.measureText(text)) + 2 * margin;
		height = Math.round(metrics.descent - metrics.ascent) + 2 * margin / 3;
	}

	@Override
	public int getWidth()
	{
		return width;
	}

	@Override
	public int getHeight()
	{
		return height;
	}

	@Override
	public void draw(Canvas canvas)
	{
		if (text.isEmpty())
		{
			return;
		}
		frame.setBounds(getX(), getY(), getX() + width, getY() + height);
		frame.draw(canvas);
		// The baseline sits below the middle by half of -(ascent + descent), because ascent is
		// negative; this centres the glyphs between their ascent and descent.
		float baseline = getY() + height / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
		canvas.drawText(text, getX() + (width - textPaint.measureText(text)) / 2, baseline, textPaint);
	}
}
