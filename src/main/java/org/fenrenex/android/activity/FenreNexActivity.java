package org.fenrenex.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.Executor;

import org.fenrenex.android.GameApplication;
import org.fenrenex.android.GameController;
import org.fenrenex.android.card.TableSettings;
import org.fenrenex.android.games.rummy.R;
import org.fenrenex.callback.GameCallbacks;
import org.fenrenex.game.PlayerInfo;
import org.fenrenex.game.controller.Controller;
import org.fenrenex.game.controller.client.ControllerContext;
import org.fenrenex.game.core.Game;
import org.fenrenex.game.model.GameModel;

/**
 * The launcher activity: shows the table of the application's game and plays it, the user at seat
 * 0 and robots at the other seats. A re-created activity goes on with the live model.
 */
public class FenreNexActivity extends Activity implements GameCallbacks
{
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Executor uiExecutor = handler::post;

	private ControllerContext context;

	private Controller controller;

	private GameController gameController;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.table);

		GameApplication application = getGameApplication();
		Game game = application.getGame();
		GameModel model = application.getModel();
		if (model == null)
		{
			model = game.createModelFactory().createGameModel(application.getGameOptions());
			application.setModel(model);
		}
		PlayerInfo[] players = new PlayerInfo[model.getPlayerCount()];
		for (int seat = 0; seat < players.length; seat++)
		{
			players[seat] = new PlayerInfo(application.getPlayerName(seat), seat > 0);
		}
		context = new ControllerContext(game, model, application.createViewer(this, this), players);
		// Robots move on the UI thread, after the game delay.
		final TableSettings settings = new TableSettings(this);
		context.setExecutor(task -> handler.postDelayed(task, settings.getGameDelay()));
		gameController = (GameController) context.getView();
		controller = game.createControllerFactory().createController(context);
		gameController.start();
		context.start();
	}

	@Override
	protected void onDestroy()
	{
		handler.removeCallbacksAndMessages(null);
		controller.dispose();
		super.onDestroy();
	}

	public GameApplication getGameApplication()
	{
		return (GameApplication) getApplication();
	}

	public ControllerContext getControllerContext()
	{
		return context;
	}

	public GameController getGameController()
	{
		return gameController;
	}

	/**
	 * Runs view changes on the UI thread, after what runs there now.
	 */
	public Executor getUiExecutor()
	{
		return uiExecutor;
	}

	public void showTable(View table)
	{
		((ViewGroup) findViewById(R.id.table)).addView(table);
	}

	/**
	 * Deals the next game, or after the match a new match.
	 */
	public void nextGame()
	{
		context.nextGame();
	}

	@Override
	public void onInterstitialOpened()
	{
		context.setPaused(true);
	}

	@Override
	public void onInterstitialClosed()
	{
		context.setPaused(false);
	}
}
