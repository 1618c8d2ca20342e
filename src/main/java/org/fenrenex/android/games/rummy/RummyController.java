/*
 * Connects the rummy game logic to its Android view: the game calls back through the rummy
 * controller interface, and each callback updates or animates RummyView from the current
 * RummyModel. Prompts and current-player changes are posted to the UI executor, while the other
 * callbacks touch the view directly, and move callbacks all return null. The model is set at
 * construction and can be replaced by setModel, which also hands it to the view so both use the
 * same one.
 */
package org.fenrenex.android.games.rummy;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.card.CardGameController;
import org.fenrenex.android.card.CardGameView;
import org.fenrenex.android.option.OptionFlags;
import org.fenrenex.callback.GameCallbacks;
import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.game.PlayerInfo;
import org.fenrenex.game.model.GameModel;
import org.fenrenex.game.move.MoveResult;
import org.fenrenex.game.viewer.ModelViewer;
import org.fenrenex.games.card.rummy.controller.RummyView.RummyActions;
import org.fenrenex.games.card.rummy.model.RummyModel;

public class RummyController extends CardGameController<RummyView>
		implements ModelViewer, org.fenrenex.games.card.rummy.controller.RummyView
{

	private RummyModel model;

	/**
	 * Set through setActions and used by onUndo, so setActions must run before any undo.
	 */
	private RummyActions actions;

	public RummyController(FenreNexActivity activity, OptionFlags optionFlags,
			GameCallbacks callbacks, RummyModel model)
	{
		super(activity, callbacks, new RummyView(activity, callbacks, model));
		this.model = model;
	}

	RummyModel getModel()
	{
		return model;
	}

	@Override
	public void setModel(GameModel model)
	{
		this.model = (RummyModel) model;
		getGameView().setModel(this.model);
	}

	@Override
	public void setActions(RummyActions actions)
	{
		this.actions = actions;
		getGameView().setActions(actions);
	}

	@Override
	public void setPlayerInfo(int player, PlayerInfo info)
	{
		CardGameView view = getGameView();
		if (player == 0)
		{
			// The local player shows its own name, or a dash when no info is given; every other
			// seat shows the robot name from the application.
			view.setPlayerName(player, info == null ? "-" : info.getName(), false);
		}
		else
		{
			view.setPlayerName(player, getActivity().getGameApplication().getRobotName(player), true);
		}
	}

	/**
	 * Undo.
	 */
	@Override
	protected void onUndo()
	{
		actions.undo();
	}

	@Override
	protected void onHint()
	{
	}

	@Override
	public void start()
	{
		super.start();
	}

	@Override
	public void promptTake()
	{
		getUiExecutor().execute(new Runnable()
		{
			@Override
			public void run()
			{
				getGameView().enterTakePhase();
			}
		});
	}

	@Override
	public void promptDiscard()
	{
		// Melding is offered when the hand has fewer than seven cards or layoff-after-meld is off;
		// for example, eight cards with that option on gives false.
		final boolean canMeld = model.getHand(0).size() < 7
				|| !model.getOptions().isLayoffAfterMeld();
		getUiExecutor().execute(new Runnable()
		{
			@Override
			public void run()
			{
				getGameView().enterDiscardPhase(canMeld);
			}
		});
	}

	@Override
	public void setMelds(List<Cards> melds, Cards newMeld)
	{
		getGameView().setMelds(melds, newMeld);
	}

	@Override
	public void setHand(int player, Cards hand)
	{
		getGameView().updateHand(player, hand);
	}

	@Override
	public MoveResult take(int player, boolean fromDiscard,
			int cardIndex)
	{
		Card card;
		int score;
		// For the local player, the card at cardIndex and the updated hand score go to the view.
		if (player == 0)
		{
			score = model.getHandScore(player);
			card = model.getHand(player).getCard(cardIndex);
		}
		else
		{
			// Opponents' cards are not revealed
			card = Card.HIDDEN;
			score = 0;
		}

		getGameView().animateTake(player, fromDiscard, card, cardIndex, score);

		// Only a draw from the stock refreshes the stock count and turn state here.
		if (!fromDiscard)
		{
			refreshTurnState();
		}

		return null;
	}

	private void refreshTurnState()
	{
		RummyView rummyView = getGameView();

		// True only when reuses exactly equal the maximum; with a maximum of 2, a count of 2 gives
		// true and 1 gives false.
		boolean turnOver = model.getDiscardReuseCount() == model.getOptions()
				.getMaxDiscardReuses();

		rummyView.setStockCount(model.getStockSize(), turnOver);
	}

	@Override
	public MoveResult meld(int player, Cards meld, List<Integer> cardIndexes)
	{
		RummyView rummyView = getGameView();

		// The indexes are copied into a new list, so the view holds a list separate from the
		// caller's.
		rummyView.animateMeldFromHand(player, meld, new ArrayList<Integer>(
				cardIndexes));

		return null;
	}

	@Override
	public MoveResult layoff(int player, Card card, int cardIndex,
			int meldIndex)
	{
		// The view also receives the target meld as it stands in the model.
		getGameView().animateAddToMeld(player, card, cardIndex, meldIndex,
				model.getMelds().get(meldIndex));

		return null;
	}

	public MoveResult revealHand(int player, Cards cards)
	{
		if (player == 0)
		{
			int score = model.getHandScore(player);
			getGameView().showCards(cards, score);
		}
		return null;
	}

	@Override
	public MoveResult orderCards(int player, Cards cards)
	{
		return revealHand(player, cards);
	}

	@Override
	public MoveResult undoMeldCard(int player, Card card,
			int cardIndex)
	{
		getGameView().animateUndoMeldCard(player, card, cardIndex);

		return null;
	}

	@Override
	public MoveResult meldCard(int player, Card card,
			int cardIndex)
	{
		Cards meld = model.getNewMeld();
		boolean lastMeld;
		// When no new meld is being built, the card joins the last meld on the table, flagged as
		// lastMeld; this needs at least one meld, since an empty list makes get(-1) throw.
		if (meld.isEmpty())
		{
			List<Cards> melds = model.getMelds();
			meld = melds.get(melds.size() - 1);
			lastMeld = true;
		}
		else
		{
			lastMeld = false;
		}
		getGameView().animateMeldCard(player, card, cardIndex, meld, lastMeld);

		return null;
	}

	@Override
	public MoveResult discard(int player, Card card,
			int cardIndex)
	{
		RummyView rummyView = getGameView();

		rummyView.animateDiscardToPile(player, card, cardIndex);

		return null;
	}

	@Override
	public void setDiscard(Cards discard)
	{
		final Card top;
		final Card below;
		int n = discard.size();
		// Example: for a discard pile [A, B, C], top is C and below is B. With one card, top is
		// that card. With none, top is null.
		if (n == 0)
		{
			top = null;
			below = Card.EMPTY;
		}
		else if (n == 1)
		{
			top = discard.get(0);
			below = Card.EMPTY;
		}
		else
		{
			top = discard.get(n - 1);
			below = discard.get(n - 2);
		}
		getGameView().setPileCards(top, below);

		// After the pile changes, the stock count and turn state are refreshed too.
		refreshTurnState();
	}

	@Override
	public void resetHand(int player)
	{
		getGameView().getHand(player).setLabel("");
	}

	@Override
	public void setScore(int player, int score)
	{
		RummyView rummyView = getGameView();
		rummyView.showValue(player, score);
	}

	@Override
	public void setCurrentPlayer(final int player)
	{
		getUiExecutor().execute(new Runnable()
		{

			@Override
			public void run()
			{
				getGameView().setCurrentPlayer(player);
			}
		});
	}

	@Override
	public MoveResult reuseDiscards(int player)
	{
		// Both pile slots are cleared to EMPTY once the discards are reused.
		getGameView().setPileCards(Card.EMPTY, Card.EMPTY);
		refreshTurnState();
		return null;
	}

	@Override
	public void setInteractive(boolean mode)
	{
		final RummyView rummyView = getGameView();

		// Three seats are shown, each with its final hand, hand score and game score.
		for (int i = 0; i < 3; ++i)
		{
			final Cards hand = model.getFinalHand(i);
			rummyView.showFinalHand(i, hand);
			final int score = model.getHandScore(i);
			final int p = model.getGameScore(i);
			rummyView.showMove(i, score, p);
		}

		// Instant victory is announced only once the starting turn is done, it is player 0's turn
		// and that hand is empty; the text height is a seventh of the view height.
		if (model.isStartTurnComplete() && model.getCurrentPlayer() == 0 && model.getHand(0).isEmpty())
		{
			int height = rummyView.getHeight() / 7;
			rummyView.showMessage(rummyView.getResources().getString(R.string.instant_victory), Color.CYAN, height);
		}
		// The base class applies the mode after the result display is updated.
		super.setInteractive(mode);
	}

	@Override
	public MoveResult takeDiscard(int playerId)
	{
		Cards meld = model.getNewMeld();
		getGameView().animateTakeDiscard(playerId, meld);
		return null;
	}

}
