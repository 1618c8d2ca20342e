/*
 * Records which seat made a move, the move itself and the result it got; a model stores one of
 * these as its last move.
 */
package org.fenrenex.game.move;

import java.io.Serializable;

/**
 * A move as a seat made it, with its result.
 */
public class PlayerMove implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Seat index of the mover, as the models and ratings number seats.
   */
  private final int seat;

  private final Move move;

  private final MoveResult result;

  public PlayerMove(int seat, Move move, MoveResult result) {
    this.seat = seat;
    this.move = move;
    this.result = result;
  }

  public int getSeat() {
    return seat;
  }

  public Move getMove() {
    return move;
  }

  public MoveResult getResult() {
    return result;
  }

  public boolean isSuccessful() {
    // A null result counts as unsuccessful instead of throwing.
    return result != null && result.isSuccess();
  }

  @Override
  public String toString() {
    return "PlayerMove [seat=" + seat + ", move=" + move + ", result=" + result + "]";
  }
}
