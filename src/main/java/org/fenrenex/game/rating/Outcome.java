/*
 * The result of comparing one seat's score with another's.
 */
package org.fenrenex.game.rating;

public enum Outcome {
  WIN, LOSS, TIE
}
