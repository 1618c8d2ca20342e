/*
 * Stores a score for each seat in millionths of a point. It compares seats within one result, or
 * one seat across two results, by higher score wins. The rating classes read these scores through
 * getScore and compareSeats.
 */
package org.fenrenex.game.rating;

/**
 * A score for each seat, in millionths of a point.
 */
public abstract class BasicContestResult implements ContestResult {
  private static final long serialVersionUID = 1L;

  /**
   * Null after the no-argument constructor, so every accessor then throws NullPointerException.
   */
  private long[] scores;

  protected BasicContestResult(int seats) {
    this.scores = new long[seats];
  }

  protected BasicContestResult() {
  }

  public int getSeatCount() {
    return scores.length;
  }

  public long getScore(int pos) {
    return scores[pos];
  }

  public void setScore(int pos, long score) {
    scores[pos] = score;
  }

  /**
   * The higher score wins: this result's score at pos against the given result's score there.
   */
  protected Outcome getDefaultOutcome(ContestResult result, int pos) {
    long own = getScore(pos);
    // The cast throws ClassCastException for other result types.
    long other = ((BasicContestResult) result).getScore(pos);
    // Compares one seat across two results; 3,000,000 here against 2,000,000 there gives WIN.
    return own > other ? Outcome.WIN : own < other ? Outcome.LOSS : Outcome.TIE;
  }

  /**
   * How seat pos did against seat other in this contest.
   */
  public Outcome compareSeats(int pos, int other) {
    // Compares two seats within this result; a seat compared with itself always gives TIE, so
    // loops that include the seat count nothing for it.
    return Long.compare(scores[pos], scores[other]) > 0 ? Outcome.WIN
        : scores[pos] < scores[other] ? Outcome.LOSS : Outcome.TIE;
  }
}
