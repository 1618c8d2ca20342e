/*
 * Identifies one editable option by its group and name.
 */
package org.fenrenex.game.option;

/**
 * One option an editor shows, in a group, by name.
 */
public interface OptionDefinition {
  String getGroup();

  String getName();
}
