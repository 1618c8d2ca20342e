/*
 * Connects the editor's definitions to option sets: it creates a set, writes the definitions'
 * values into one, or reads them back.
 */
package org.fenrenex.game.option;

import java.util.List;

public interface OptionDefinitions {
  OptionSet createOptionSet();

  List<OptionDefinition> getOptionDefinitions();

  void applyTo(OptionSet optionSet);

  /**
   * Throws when the set holds a combination of values that the definitions cannot show.
   */
  void readFrom(OptionSet optionSet) throws UnsupportedOptionCombination;
}
