/*
 * A value option that also carries the list of allowed values.
 */
package org.fenrenex.game.option;

import java.util.List;

/**
 * An option whose value is one of a list of choices.
 */
public class ChoiceOption<T> extends ValueOption<T> {

  private final List<T> choices;

  public ChoiceOption(String group, String name, List<T> choices, T defaultValue) {
    super(group, name, defaultValue);
    // Keeps the reference it is given, so later changes to that list show through getChoices.
    this.choices = choices;
  }

  public List<T> getChoices() {
    return choices;
  }
}
