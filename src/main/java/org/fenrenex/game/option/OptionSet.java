package org.fenrenex.game.option;

/**
 * A set of option values that option definitions read and apply.
 */
public interface OptionSet {
}
