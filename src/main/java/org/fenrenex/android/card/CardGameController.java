package org.fenrenex.android.card;

import org.fenrenex.android.GameController;
import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.play.MoveAnimation;
import org.fenrenex.callback.GameCallbacks;
import org.fenrenex.game.view.TurnIndicator;

/**
 * The controller of a card table view.
 */
public abstract class CardGameController<V extends CardGameView> extends GameController
		implements TurnIndicator
{
	private final V gameView;

	protected CardGameController(FenreNexActivity activity, GameCallbacks callbacks, V gameView)
	{
		super(activity, callbacks, gameView);
		this.gameView = gameView;
		gameView.setController(this);
	}

	public V getGameView()
	{
		return gameView;
	}

	@Override
	public void startTurn(final int player)
	{
		getUiExecutor().execute(new Runnable()
		{
			@Override
			public void run()
			{
				gameView.setCurrentPlayer(player);
			}
		});
	}

	@Override
	public void showHint(MoveAnimation arrow)
	{
		gameView.setHint(arrow);
		super.showHint(arrow);
	}

	@Override
	public void dispose()
	{
		super.dispose();
		gameView.dispose();
	}
}
