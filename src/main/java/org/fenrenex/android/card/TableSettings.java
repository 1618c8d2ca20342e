/*
 * Reads the table's look and pace from the saved application options on every call, so a change
 * made in the options editor shows on the next animation or move without a new TableSettings.
 * Every read goes through AndroidOptionsEditor.getAppOption, which falls back to the built-in
 * defaults.
 */
package org.fenrenex.android.card;

import android.content.Context;

import org.fenrenex.android.option.AndroidOptionsEditor;

/**
 * The application options the table follows, read when used: "animationSpeed" (slow, normal,
 * fast), "cardSize" (small, normal, large) and "gameDelay" (milliseconds before a robot moves).
 */
public class TableSettings
{
	private final Context context;

	public TableSettings(Context context)
	{
		this.context = context;
	}

	/**
	 * The longer of the two durations at slow speed, the shorter at fast, whatever their order;
	 * normal speed is their geometric mean (200 and 800 give 400).
	 */
	public int pickDuration(int slow, int fast)
	{
		// Anything other than "slow" or "fast", "normal" included, gives the geometric mean.
		String speed = get("animationSpeed");
		if ("slow".equals(speed))
		{
			return Math.max(slow, fast);
		}
		if ("fast".equals(speed))
		{
			return Math.min(slow, fast);
		}
		// The product is taken in double so that large durations cannot overflow int.
		return (int) Math.sqrt((double) slow * fast);
	}

	/**
	 * The part of the room for a card that the card takes.
	 */
	public float getCardScale()
	{
		String size = get("cardSize");
		// Any value other than "small" or "large", "normal" included, gives 0.9.
		return "small".equals(size) ? 0.75f : "large".equals(size) ? 1f : 0.9f;
	}

	public int getGameDelay()
	{
		try
		{
			// Integer.parseInt throws NumberFormatException on null as well as on non-numbers, so
			// both end in the 1000 below.
			return Integer.parseInt(get("gameDelay"));
		}
		catch (NumberFormatException e)
		{
			return 1000;
		}
	}

	private String get(String name)
	{
		return AndroidOptionsEditor.getAppOption(context, name);
	}
}
