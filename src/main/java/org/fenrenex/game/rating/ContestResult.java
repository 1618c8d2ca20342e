/*
 * Reports how a seat fared, as a win, loss or tie, against another result.
 */
package org.fenrenex.game.rating;

import java.io.Serializable;

/**
 * The result of one game or match for all seats.
 */
public interface ContestResult extends Serializable {
  Outcome getOutcome(ContestResult result, int pos);
}
