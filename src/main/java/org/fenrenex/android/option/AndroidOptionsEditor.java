/*
 * Builds one scrolling column of widgets for the game's option definitions followed by the enabled
 * application options. On save it writes the chosen values to the definitions, to the default
 * SharedPreferences and, through applyTo, to the OptionSet. The constructor first copies the
 * OptionSet into the definitions, so the widgets start at the current values. The static load does
 * the same reading at start-up without any view, and getAppOption is the reader of application
 * options that TableSettings uses.
 */
package org.fenrenex.android.option;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.fenrenex.game.option.BooleanOption;
import org.fenrenex.game.option.ChoiceOption;
import org.fenrenex.game.option.OptionDefinition;
import org.fenrenex.game.option.OptionDefinitions;
import org.fenrenex.game.option.OptionSet;
import org.fenrenex.game.option.UnsupportedOptionCombination;
import org.fenrenex.game.option.ValueOption;

/**
 * Edits the game's options and the application options that the OptionFlags turn on: a check box
 * for each BooleanOption, a spinner for each choice. Saved values live in the default
 * SharedPreferences: game options under "option.&lt;name&gt;", application options under their
 * own name.
 */
public class AndroidOptionsEditor
{
	/**
	 * Labels for option names and choice values (see ResourceProxy: option("cardSize") is the
	 * string option_cardSize, choice("HARD") the string choice_HARD, else the argument itself).
	 */
	public interface Translator
	{
		String option(String name);

		String choice(String value);
	}

	/**
	 * Keeps game option keys apart from the bare keys of the application options.
	 */
	private static final String PREFIX = "option.";

	/** name, default value, choices */
	private static final String[][] APP_OPTIONS = {
			{ "animationSpeed", "normal", "slow", "normal", "fast" },
			{ "cardSize", "normal", "small", "normal", "large" },
			{ "gameDelay", "1000", "0", "500", "1000", "2000" } };

	private final OptionDefinitions definitions;

	private final OptionSet options;

	private final SharedPreferences preferences;

	/**
	 * Kept in insertion order, so save walks the widgets in layout order; each value is a CheckBox
	 * or a Spinner.
	 */
	private final Map<ValueOption<?>, View> widgets = new LinkedHashMap<ValueOption<?>, View>();

	/**
	 * The application options built here; save uses membership in this list to choose the bare key
	 * over the prefixed one.
	 */
	private final List<OptionDefinition> appOptions = new ArrayList<OptionDefinition>();

	private final ScrollView view;

	public AndroidOptionsEditor(Context context, OptionDefinitions definitions, OptionSet options,
			OptionFlags flags, Translator translator)
	{
		this.definitions = definitions;
		this.options = options;
		this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// A combination the definitions reject leaves them at their defaults, and the widgets
		// start from those.
		readFrom(definitions, options);
		List<OptionDefinition> all = new ArrayList<OptionDefinition>(definitions.getOptionDefinitions());
		for (String[] app : APP_OPTIONS)
		{
			// Only application options the game's flags turn on get a widget; the others keep
			// their saved value untouched.
			if (flags.isSet(app[0]))
			{
				// Entry 0 is the name, entry 1 the default and entries 2 onward the choices, so
				// gameDelay offers "0", "500", "1000" and "2000" with "1000" as default.
				ChoiceOption<String> option = new ChoiceOption<String>("app", app[0],
						Arrays.asList(app).subList(2, app.length), app[1]);
				// The saved value, or the default when nothing is saved.
				option.setValue(getAppOption(context, app[0]));
				appOptions.add(option);
			}
		}
		all.addAll(appOptions);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (OptionDefinition definition : all)
		{
			String label = translator.option(definition.getName());
			View widget;
			if (definition instanceof BooleanOption)
			{
				CheckBox box = new CheckBox(context);
				box.setText(label);
				box.setChecked(((BooleanOption) definition).getValue());
				widget = box;
			}
			else
			{
				ChoiceOption<?> option = (ChoiceOption<?>) definition;
				TextView text = new TextView(context);
				text.setText(label);
				layout.addView(text);
				List<String> labels = new ArrayList<String>();
				for (Object choice : option.getChoices())
				{
					// The spinner shows translated labels, but save maps the selected position
					// back to the untranslated choice, so labels and choices must stay in the same
					// order.
					labels.add(translator.choice(String.valueOf(choice)));
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
						android.R.layout.simple_spinner_item, labels);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				Spinner spinner = new Spinner(context);
				spinner.setAdapter(adapter);
				// A value that is not among the choices gives indexOf -1, which selects the first
				// choice; saving without touching the spinner then stores that first choice.
				spinner.setSelection(Math.max(0, option.getChoices().indexOf(option.getValue())));
				widget = spinner;
			}
			layout.addView(widget);
			widgets.put((ValueOption<?>) definition, widget);
		}
		view = new ScrollView(context);
		view.addView(layout);
	}

	public View getView()
	{
		return view;
	}

	/**
	 * Takes the chosen values, applies the game's to the options and keeps all of them in the
	 * preferences.
	 */
	@SuppressWarnings("unchecked")
	public void save()
	{
		SharedPreferences.Editor ed = preferences.edit();
		for (Map.Entry<ValueOption<?>, View> entry : widgets.entrySet())
		{
			ValueOption<Object> option = (ValueOption<Object>) entry.getKey();
			View widget = entry.getValue();
			// A check box stores "true" or "false"; a spinner stores String.valueOf of the choice
			// at its position, the same string load compares against.
			Object value = widget instanceof CheckBox ? (Object) ((CheckBox) widget).isChecked()
					: ((ChoiceOption<?>) option).getChoices().get(((Spinner) widget).getSelectedItemPosition());
			option.setValue(value);
			// Application options keep their bare name as key so getAppOption finds them; game
			// options get the prefix that load reads back.
			ed.putString(appOptions.contains(option) ? option.getName() : PREFIX + option.getName(),
					String.valueOf(value));
		}
		// commit writes before returning, so a getAppOption call right after sees the new values.
		ed.commit();
		// The application option objects are not among the definitions, so only game options reach
		// the OptionSet.
		definitions.applyTo(options);
	}

	/**
	 * Puts the saved game option values into the options (at start, before a game is made).
	 */
	@SuppressWarnings("unchecked")
	public static void load(Context context, OptionDefinitions definitions, OptionSet options)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The OptionSet's current values are the base; a saved preference then overrides each
		// option it names.
		readFrom(definitions, options);
		for (OptionDefinition definition : definitions.getOptionDefinitions())
		{
			String saved = prefs.getString(PREFIX + definition.getName(), null);
			if (saved == null)
			{
				continue;
			}
			ValueOption<Object> option = (ValueOption<Object>) definition;
			if (definition instanceof BooleanOption)
			{
				// Boolean.valueOf gives true only for "true", ignoring case, and false for
				// anything else.
				option.setValue(Boolean.valueOf(saved));
			}
			else
			{
				for (Object choice : ((ChoiceOption<?>) definition).getChoices())
				{
					// A saved string that matches no choice leaves the option as it was; if two
					// choices print the same, the later one wins.
					if (String.valueOf(choice).equals(saved))
					{
						option.setValue(choice);
					}
				}
			}
		}
		definitions.applyTo(options);
	}

	/**
	 * The saved value of an application option ("animationSpeed", "cardSize", "gameDelay"), or its
	 * default.
	 */
	public static String getAppOption(Context context, String name)
	{
		// A name not in APP_OPTIONS has no default, so the result is null unless something is
		// saved under that name.
		String dflt = null;
		for (String[] app : APP_OPTIONS)
		{
			if (app[0].equals(name))
			{
				dflt = app[1];
			}
		}
		return PreferenceManager.getDefaultSharedPreferences(context).getString(name, dflt);
	}

	private static void readFrom(OptionDefinitions definitions, OptionSet options)
	{
		try
		{
			// Copies the OptionSet's values into the definitions and throws when they reject the
			// combination.
			definitions.readFrom(options);
		}
		catch (UnsupportedOptionCombination e)
		{
			// the definitions keep their defaults
			e.printStackTrace();
		}
	}
}
