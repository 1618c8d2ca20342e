/*
 * Connects a three-seat Rummy view to its game context, with seat 0 as the local player. Actions
 * from the view become moves that are first checked against RummyRules as seat 0 and only then
 * executed through the context. Lifecycle and stage listeners push model changes back into the
 * view, and after each executed move the model's last move is replayed onto the view, which acts
 * as a move visitor. The constructor wires things in a fixed order, and every listener
 * registration goes into one Subscriptions so that dispose can cancel them together.
 */
package org.fenrenex.games.card.rummy.controller;

import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.game.PlayerInfo;
import org.fenrenex.game.controller.Controller;
import org.fenrenex.game.controller.client.ControllerContext;
import org.fenrenex.game.controller.client.PlayerInfoListener;
import org.fenrenex.game.lifecycle.PlayListener;
import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.game.lifecycle.StageListener;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.move.MoveResult;
import org.fenrenex.game.move.PlayerMove;
import org.fenrenex.games.card.rummy.RummyPhase;
import org.fenrenex.games.card.rummy.RummyRules;
import org.fenrenex.games.card.rummy.controller.RummyView.RummyActions;
import org.fenrenex.games.card.rummy.model.RummyModel;
import org.fenrenex.games.card.rummy.move.Discard;
import org.fenrenex.games.card.rummy.move.Layoff;
import org.fenrenex.games.card.rummy.move.MeldCard;
import org.fenrenex.games.card.rummy.move.MeldDiscard;
import org.fenrenex.games.card.rummy.move.OrderCards;
import org.fenrenex.games.card.rummy.move.ReuseDiscard;
import org.fenrenex.games.card.rummy.move.Take;
import org.fenrenex.games.card.rummy.move.UndoMeldCard;
import org.fenrenex.util.Subscriptions;

public class RummyController implements Controller
{

    private final ControllerContext context;

    private final PlayerInfoListener infoListener;

    private final RummyRules rules;

    private final Subscriptions subscriptions;

    public RummyController(final ControllerContext context)
    {
        this.context = context;
        // The anonymous listener copies each player's info into the view; it is kept in a field so
        // that dispose can call unregister on it.
        this.infoListener = new PlayerInfoListener(context)
        {
            @Override
            public void onPlayerInfoChanged(int playerNo, PlayerInfo playerInfo)
            {
                getView().setPlayerInfo(playerNo, playerInfo);
            }
        };
        // The rules are built once over the model, and getModel reads from the context, so context
        // must be assigned before this line.
        this.rules = new RummyRules(getModel());
        this.subscriptions = new Subscriptions();
        registerLifecycle(context);
        bindActions(context);
        registerStageHooks(context);
        // The view is redrawn last, after actions are bound and listeners registered, so it
        // reflects whatever stage the model is already in.
        restoreState();
    }

    @Override
    public ControllerContext getContext()
    {
        return context;
    }

    public RummyView getView()
    {
        return (RummyView) context.getView();
    }

    RummyModel getModel()
    {
        return (RummyModel) context.getModel();
    }

    RummyRules getRules()
    {
        return rules;
    }

    private void registerLifecycle(final ControllerContext context)
    {
        subscriptions.add(context.addListener(new PlayListener()
        {
            @Override
            public void onMoveRequested()
            {
                final RummyView view = getView();
                // In the TAKE phase the player is prompted to take a card; in every other phase
                // the prompt is to discard.
                if (getModel().getPhase() == RummyPhase.TAKE)
                {
                    view.promptTake();
                }
                else
                {
                    view.promptDiscard();
                }
            }

            @Override
            public void onMoveCompleted(final PlayerMove playerMove)
            {
                if (!playerMove.isSuccessful())
                {
                    System.err.println("Warning, move failed: " + playerMove);
                }
            }

            @Override
            public void onPlaySuspended()
            {
                throw new RuntimeException("play suspended?");
            }
        }));

    }

    /**
     * Returns true only when the context allows a move and the rules accept it for seat 0; the
     * local check comes first so a rejected move is never passed to executeMove, and a rejection
     * is only printed to stderr.
     */
    private boolean tryMove(final Move move)
    {
        if (context.canMove())
        {
            MoveResult result = move.accept(0, getRules());
            if (result.isSuccess())
            {
                context.executeMove(move);
                return true;
            }
            else
            {
                System.err.println("move " + move + " failed: " + result);
            }
        }
        return false;
    }

    private void bindActions(ControllerContext context)
    {
        RummyActions actions = new RummyActions()
        {

            @Override
            public boolean discard(final Card card, int index)
            {
                return tryMove(new Discard(card, index));
            }

            @Override
            public boolean take(boolean fromDiscard, int index)
            {
                Take take = new Take(fromDiscard, index);
                return tryMove(take);
            }

            @Override
            public boolean meldDiscard()
            {
                return tryMove(new MeldDiscard());
            }

            @Override
            public boolean orderCards(Cards cards)
            {
                return tryMove(new OrderCards(cards));
            }

            // Unlike discard and undoMeld, which get an index from the view, meldCard and layoff
            // look up the card's position in seat 0's current hand.
            @Override
            public boolean meldCard(Card card)
            {
                return tryMove(new MeldCard(card, indexOfCard(card)));
            }

            @Override
            public boolean undoMeld(Card card, int handIndex)
            {
                return tryMove(new UndoMeldCard(card, handIndex));
            }

            @Override
            public boolean layoff(Card card, int meldIndex)
            {
                return tryMove(new Layoff(card, indexOfCard(card), meldIndex));
            }

            @Override
            public boolean reuseDiscard()
            {
                return tryMove(new ReuseDiscard());
            }

            // Undo goes straight to the context, with no canMove or rule check.
            @Override
            public void undo()
            {
                context.undo();
            }
        };

        // The view keeps this single actions object as its way to reach the controller.
        getView().setActions(actions);

    }

    private void registerStageHooks(ControllerContext context)
    {
        subscriptions.add(context.addListener(new StageListener()
        {
            @Override
            protected void onRoundStarted()
            {
                showState();
            }

            @Override
            protected void onRoundEnded()
            {
                disableInteraction();
            }

            @Override
            protected void onTurnStarted()
            {
                showTurn();
            }

            @Override
            protected void onMoveExecuted()
            {
                applyNextMove();
            }
        }));
    }

    /**
     * Redraws the whole round: melds, discard pile, all three hands and seat 0's hand score.
     */
    void showState()
    {
        RummyModel model = getModel();
        RummyView view = getView();
        view.setMelds(model.getMelds(), model.getNewMeld());
        view.setDiscard(model.getDiscard());

        view.setHand(0, model.getHand(0));

        // Opponents' hands are shown as hidden cards of the right count
        for (int i = 1; i < 3; i++)
        {
            Cards cards = new Cards();
            int count = model.getHandSize(i);
            for (int j = 0; j < count; j++)
            {
                cards.add(Card.HIDDEN);
            }
            view.setHand(i, cards);
        }

        // Each seat's hand is reset only after all three hands are set.
        for (int i = 0; i < 3; i++)
        {
            view.resetHand(i);
        }

        // Only seat 0's score is shown during a round, as the only hand shown face up.
        view.setScore(0, model.getHandScore(0));
    }

    void disableInteraction()
    {
        // Runs when a round ends.
        getView().setInteractive(false);
    }

    /**
     * Replays the model's last move onto the view through the move's accept, passing the seat that
     * made it; if there is no last move, nothing happens. For example, a Discard by seat 2 is
     * applied to the view with player 2, and the score is left alone.
     */
    void applyNextMove()
    {
        RummyModel model = getModel();
        PlayerMove playerMove = model.getLastMove();
        if (playerMove != null)
        {
            int player = playerMove.getSeat();
            playerMove.getMove().accept(player, getView());
            if (player == 0)
            {
                getView().setScore(player, model.getHandScore(player));
            }
        }
    }

    /**
     * Marks the model's current player in the view when a turn starts.
     */
    void showTurn()
    {
        RummyModel model = getModel();
        getView().startTurn(model.getCurrentPlayer());
    }


    /**
     * The listeners are released before the view and then the context are disposed.
     */
    @Override
    public void dispose()
    {
        subscriptions.cancelAll();
        infoListener.unregister();
        getView().dispose();
        context.dispose();
    }

    /**
     * Does nothing in Stage.NONE; after a game or match it shows final hands and game scores; in
     * any other stage it redraws the round in progress and marks the current player.
     */
    private void restoreState()
    {
        RummyModel model = getModel();
        RummyView view = getView();

        if (model.getStage() == Stage.NONE)
        {
            return;
        }

        // After a game or the match every hand is shown face up with its game score, and the view
        // is made interactive.
        if (model.getStage() == Stage.GAME || model.getStage() == Stage.MATCH)
        {
            for (int playerNo = 0; playerNo < 3; playerNo++)
            {
                // Each final hand is wrapped in a new Cards before it goes to the view.
                view.setHand(playerNo, new Cards(model.getFinalHand(playerNo)));
                view.setScore(playerNo, model.getGameScore(playerNo));
            }
            view.setInteractive(true);
        }
        else
        {
            showState();
            System.err.println("SHOWING CURRENT PLAYER: " + model.getCurrentPlayer());
            view.setCurrentPlayer(model.getCurrentPlayer());
        }

    }

    /**
     * Looks the card up in seat 0's hand, as held by the model.
     */
    private int indexOfCard(final Card card)
    {
        return getModel().getHand(0).indexOf(card);
    }

}
