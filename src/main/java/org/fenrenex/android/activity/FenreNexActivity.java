package org.fenrenex.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.concurrent.Executor;

import org.fenrenex.android.GameApplication;
import org.fenrenex.android.GameController;
import org.fenrenex.android.ad.AdManager;
import org.fenrenex.android.card.TableSettings;
import org.fenrenex.android.games.rummy.R;
import org.fenrenex.android.option.AndroidOptionsEditor;
import org.fenrenex.android.util.ResourceHelper;
import org.fenrenex.callback.GameCallbacks;
import org.fenrenex.game.PlayerInfo;
import org.fenrenex.game.controller.Controller;
import org.fenrenex.game.controller.client.ControllerContext;
import org.fenrenex.game.core.Game;
import org.fenrenex.game.lifecycle.StageListener;
import org.fenrenex.game.model.GameModel;
import org.fenrenex.game.move.Move;
import org.fenrenex.util.Subscriptions.Subscription;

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

	private Subscription hintListener;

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
		context = new ControllerContext(game, model, application.createViewer(this, this), players,
				application.getRatings());
		application.setRatings(context.getRatings());
		// Robots move on the UI thread, after the game delay.
		final TableSettings settings = new TableSettings(this);
		context.setExecutor(task -> handler.postDelayed(task, settings.getGameDelay()));
		gameController = (GameController) context.getView();
		controller = game.createControllerFactory().createController(context);
		gameController.start();
		startAds();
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

	/**
	 * Ads: the banner in the room the table keeps at its top, once the ad control settings are in;
	 * an interstitial loaded when a game starts and shown when it ends.
	 */
	private void startAds()
	{
		final AdManager adManager = getGameApplication().getAdManager();
		if (adManager == null)
		{
			return;
		}
		adManager.setCallbacks(this);
		final FrameLayout banner = new FrameLayout(this);
		banner.setId(R.id.ad_banner);
		((ViewGroup) findViewById(R.id.table)).addView(banner, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				new ResourceHelper(this).dpToPx(adManager.getAdFormat().getHeight()), Gravity.TOP));
		getGameApplication().onAdControlLoaded(() -> {
			adManager.showAdView(adManager.createAd(this, banner, "table"));
			adManager.loadInterstitial(this);
		});
		context.addListener(new StageListener()
		{
			@Override
			protected void onRoundStarted()
			{
				adManager.loadInterstitial(FenreNexActivity.this);
			}

			@Override
			protected void onRoundEnded()
			{
				adManager.showInterstitial();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.table, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if (id == R.id.hint)
		{
			showHint();
		}
		else if (id == R.id.undo)
		{
			gameController.undo();
		}
		else if (id == R.id.scores)
		{
			new AlertDialog.Builder(this).setTitle(R.string.scores)
					.setView(getGameApplication().createScoreView(this).getView())
					.setPositiveButton(android.R.string.ok, null).show();
		}
		else if (id == R.id.options)
		{
			showOptions();
		}
		else
		{
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * On the user's turn, shows the arrow of the move that the user's robot would make, until the
	 * next move.
	 */
	private void showHint()
	{
		if (!context.canMove())
		{
			return;
		}
		GameApplication application = getGameApplication();
		Move move = application.createRobot(context.getModel(), 0).nextMove();
		gameController.showHint(application.createMoveAnimation(this, gameController, move));
		if (hintListener != null)
		{
			return;
		}
		hintListener = context.addListener(new StageListener()
		{
			@Override
			protected void onRoundStarted()
			{
				gameController.showHint(null);
			}

			@Override
			protected void onMoveExecuted()
			{
				gameController.showHint(null);
			}
		});
	}

	/**
	 * The game's options and the application's; OK keeps them, and the next game plays with them.
	 */
	private void showOptions()
	{
		final GameApplication application = getGameApplication();
		final AndroidOptionsEditor editor = new AndroidOptionsEditor(this,
				application.getGame().createOptionDefinitions(), application.getGameOptions(),
				application.getOptionFlags(), application.createTranslator());
		new AlertDialog.Builder(this).setTitle(R.string.options).setView(editor.getView())
				.setPositiveButton(android.R.string.ok, (dialog, which) -> {
					editor.save();
					// An undo leaves the model a copy of the options: give it the saved ones.
					context.getModel().setGameOptions(application.getGameOptions());
				}).setNegativeButton(android.R.string.cancel, null).show();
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
