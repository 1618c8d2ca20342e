/*
 * A yes/no option whose value starts at the given default.
 */
package org.fenrenex.game.option;

public class BooleanOption extends ValueOption<Boolean> {

  public BooleanOption(String group, String name, boolean defaultValue) {
    super(group, name, defaultValue);
  }
}
