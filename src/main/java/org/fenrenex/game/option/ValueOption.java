/*
 * Holds an option's group, name, default value and current value, and the current value starts at
 * the default.
 */
package org.fenrenex.game.option;

public class ValueOption<T> implements OptionDefinition {

  private final String group;

  private final String name;

  private final T defaultValue;

  /**
   * The only mutable field, and setValue stores whatever it is given, including null.
   */
  private T value;

  public ValueOption(String group, String name, T defaultValue) {
    this.group = group;
    this.name = name;
    this.defaultValue = defaultValue;
    this.value = defaultValue;
  }

  @Override
  public String getGroup() {
    return group;
  }

  @Override
  public String getName() {
    return name;
  }

  public T getDefaultValue() {
    return defaultValue;
  }

  public T getValue() {
    return value;
  }

  /**
   * Changes only the current value, so getDefaultValue still returns the default the option was
   * built with.
   */
  public void setValue(T value) {
    this.value = value;
  }
}
