/*
 * Declares what the Rummy controller needs from its view: setters for hands, melds, discard pile,
 * scores and the current player, prompts for the take and discard steps, and, as a
 * RummyMoveVisitor, a way to apply each executed move. RummyActions runs the other way, for the
 * view to report user input to the controller.
 */
package org.fenrenex.games.card.rummy.controller;

import java.util.List;

import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.game.PlayerInfo;
import org.fenrenex.game.view.GameView;
import org.fenrenex.game.view.TurnIndicator;
import org.fenrenex.games.card.rummy.move.RummyMoveVisitor;

public interface RummyView extends GameView, TurnIndicator, RummyMoveVisitor
{
    void setScore(int player, int score);

    void setHand(int player, Cards fromBottom);

    void setPlayerInfo(int playerNo, PlayerInfo info);

    void setMelds(List<Cards> melds, Cards newMeld);

    void setDiscard(Cards discard);

    void setActions(RummyActions actions);

    void setInteractive(boolean interactive);

    void resetHand(int i);

    void setCurrentPlayer(int currentPlayer);

    void promptTake();

    void promptDiscard();

    /**
     * Each boolean method returns whether the move passed the local checks and was executed; undo
     * returns nothing.
     */
    interface RummyActions
    {

        boolean meldCard(Card card);

        boolean discard(Card card, int index);

        boolean meldDiscard();

        boolean layoff(Card card, int meldIndex);

        boolean orderCards(Cards cards);

        /**
         * The flag picks whether the card is taken from the discard pile; the position is passed
         * through into the Take move.
         */
        boolean take(boolean fromDiscard, int position);

        boolean undoMeld(Card card, int index);

        boolean reuseDiscard();

        void undo();
    }


}
