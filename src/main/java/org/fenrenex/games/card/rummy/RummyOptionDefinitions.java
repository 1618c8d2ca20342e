/*
 * Defines the configurable rummy options and copies values between them and a RummyOptions. The
 * constructor registers six options, all in group "basic", and getOptionDefinitions returns them
 * in that order. applyTo writes the current option values into a RummyOptions, and readFrom loads
 * a RummyOptions back into the options. Difficulty is not stored as a plain field: it is set
 * through the variant, so applying it replaces the options' variant. The defaults given here are
 * separate from the values the RummyOptions constructor sets, and readFrom overwrites them.
 */
package org.fenrenex.games.card.rummy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.fenrenex.game.option.BooleanOption;
import org.fenrenex.game.option.ChoiceOption;
import org.fenrenex.game.option.OptionDefinition;
import org.fenrenex.game.option.OptionDefinitions;
import org.fenrenex.game.option.OptionSet;
import org.fenrenex.game.option.UnsupportedOptionCombination;
import org.fenrenex.game.option.ValueOption;

/**
 * Rummy specific option definitions.
 * 
 * 
 */
public class RummyOptionDefinitions implements OptionDefinitions {

	/**
	 * Registration order, which is the order getOptionDefinitions returns.
	 */
	private final List<OptionDefinition> optionList;

	private final ValueOption<RummyDifficulty> difficultyOption;
	
	private final ValueOption<Integer> maxDiscardReusesOption;
	
	private final BooleanOption multipleMeldsOption;
	
	private final BooleanOption layoffAfterMeldOption;
	
	private final BooleanOption aceHighOrLowOption;
	
	private final BooleanOption shuffleDiscardOption;
	
	/**
	 * Constructor.
	 */
	public RummyOptionDefinitions() {
		optionList = new ArrayList<OptionDefinition>();
		
		List<RummyDifficulty> difficulties = Arrays.asList(RummyDifficulty.values());
		// Offers every RummyDifficulty constant, with MEDIUM as the default.
		difficultyOption = new ChoiceOption<RummyDifficulty>("basic",
				"difficulty", difficulties, RummyDifficulty.MEDIUM);

		optionList.add(difficultyOption);

		List<Integer> maxReuses = Arrays.asList(new Integer[] { 0, 1, 2, 3 });
		// Limits reuses of the discard pile to 0 through 3, with 2 as the default; RummyController
		// ends the game when the count reaches this value.
		maxDiscardReusesOption = new ChoiceOption<Integer>("basic",
				"maxDiscardReuses", maxReuses, Integer.valueOf(2));

		optionList.add(maxDiscardReusesOption);
		
		// The four boolean options below all default to false.
		multipleMeldsOption = new BooleanOption("basic", "multipleMelds", false);
		optionList.add(multipleMeldsOption);
		
		layoffAfterMeldOption = new BooleanOption("basic", "layoffAfterMeld", false);
		optionList.add(layoffAfterMeldOption);
		
		aceHighOrLowOption = new BooleanOption("basic", "aceHighOrLow", false);
		optionList.add(aceHighOrLowOption);
		
		shuffleDiscardOption = new BooleanOption("basic", "shuffleDiscard", false);
		optionList.add(shuffleDiscardOption);
	}

	@Override
	public OptionSet createOptionSet() {
		return new RummyOptions();
	}

	@Override
	public List<OptionDefinition> getOptionDefinitions() {
		return optionList;
	}

	@Override
	public void applyTo(OptionSet optionSet) {
	  // The option set must be a RummyOptions, or the cast throws ClassCastException.
	  RummyOptions options = (RummyOptions) optionSet;
		options.setDifficulty(difficultyOption.getValue());
		options.setMaxDiscardReuses(maxDiscardReusesOption.getValue());
		options.setMultipleMelds(multipleMeldsOption.getValue());
		options.setLayoffAfterMeld(layoffAfterMeldOption.getValue());
		options.setAceHighOrLow(aceHighOrLowOption.getValue());
		options.setShuffleDiscard(shuffleDiscardOption.getValue());
	}

  @Override
  public void readFrom(OptionSet optionSet) throws UnsupportedOptionCombination {
    RummyOptions options = (RummyOptions) optionSet;
    // Difficulty is read from the options' variant, not from a stored field.
    difficultyOption.setValue(options.getDifficulty());
    maxDiscardReusesOption.setValue(options.getMaxDiscardReuses());
    multipleMeldsOption.setValue(options.isMultipleMelds());
    layoffAfterMeldOption.setValue(options.isLayoffAfterMeld());
    aceHighOrLowOption.setValue(options.isAceHighOrLow());
    shuffleDiscardOption.setValue(options.isShuffleDiscard());
  }
}
