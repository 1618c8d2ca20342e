/*
 * A set of application option names: turning a name on twice or off when it is absent changes
 * nothing, and AndroidOptionsEditor shows a widget only for the names that are set.
 */
package org.fenrenex.android.option;

import java.util.HashSet;
import java.util.Set;

/**
 * The application options (such as "animationSpeed", "cardSize", "gameDelay") that a game turns on
 * in its options editor.
 */
public class OptionFlags
{
	private final Set<String> flags = new HashSet<String>();

	public void set(String name, boolean on)
	{
		if (on)
		{
			flags.add(name);
		}
		else
		{
			flags.remove(name);
		}
	}

	public boolean isSet(String name)
	{
		return flags.contains(name);
	}
}
