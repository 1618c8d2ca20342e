package org.fenrenex.android;

import android.view.View;

import java.util.concurrent.Executor;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.play.MoveAnimation;
import org.fenrenex.callback.GameCallbacks;
import org.fenrenex.game.view.GameView;

/**
 * The Android side of a game's table: the view the activity shows, and what the user asks of it
 * besides moves.
 */
public abstract class GameController implements GameView
{
	private final FenreNexActivity activity;

	private final View view;

	private boolean waitingForTap;

	protected GameController(FenreNexActivity activity, GameCallbacks callbacks, View view)
	{
		this.activity = activity;
		this.view = view;
	}

	public FenreNexActivity getActivity()
	{
		return activity;
	}

	/**
	 * Runs view changes on the UI thread, after what runs there now.
	 */
	public Executor getUiExecutor()
	{
		return activity.getUiExecutor();
	}

	protected abstract void onUndo();

	protected abstract void onHint();

	/**
	 * The menu's Undo.
	 */
	public void undo()
	{
		onUndo();
	}

	/**
	 * The menu's Hint: the table shows the arrow until the next move; null takes it away.
	 */
	public void showHint(MoveAnimation arrow)
	{
		if (arrow != null)
		{
			onHint();
		}
	}

	/**
	 * Puts the table into the activity.
	 */
	public void start()
	{
		activity.showTable(view);
	}

	/**
	 * The game has ended and shows its result: the next tap on the table deals the next game.
	 */
	public void setInteractive(boolean mode)
	{
		waitingForTap = true;
		view.invalidate();
	}

	public boolean isWaitingForTap()
	{
		return waitingForTap;
	}

	public void continuePlay()
	{
		waitingForTap = false;
		activity.nextGame();
	}

	@Override
	public void dispose()
	{
		waitingForTap = false;
	}
}
