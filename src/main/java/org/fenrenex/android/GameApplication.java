package org.fenrenex.android;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.ad.AdFormat;
import org.fenrenex.android.ad.AdManager;
import org.fenrenex.android.ad.stub.DummyAdNetwork;
import org.fenrenex.android.ad.stub.DummyInterstitialNetwork;
import org.fenrenex.android.games.rummy.R;
import org.fenrenex.android.option.AndroidOptionsEditor;
import org.fenrenex.android.option.OptionFlags;
import org.fenrenex.android.play.MoveAnimation;
import org.fenrenex.android.view.ViewProvider;
import org.fenrenex.callback.GameCallbacks;
import org.fenrenex.game.core.Game;
import org.fenrenex.game.model.GameModel;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.option.GameOptions;
import org.fenrenex.game.rating.Rating;
import org.fenrenex.game.robot.Robot;
import org.fenrenex.game.viewer.GameViewer;

/**
 * The application of one game: makes the game and its parts, and holds its options and the live
 * model, which outlives the activities that show it.
 */
public abstract class GameApplication extends Application
{
	private final OptionFlags optionFlags = new OptionFlags();

	private Game game;

	private GameOptions gameOptions;

	private GameModel model;

	private List<Rating> ratings;

	private AdManager adManager;

	private boolean adControlLoaded;

	private Runnable adControlTask;

	public abstract Game createGame();

	public abstract GameViewer<?> createViewer(FenreNexActivity activity, GameCallbacks callbacks);

	public abstract ViewProvider createScoreView(FenreNexActivity activity);

	public abstract AndroidOptionsEditor.Translator createTranslator();

	public abstract boolean isOnlineEnabled();

	/**
	 * The hint arrow of a move, or null.
	 */
	public abstract MoveAnimation createMoveAnimation(Context context, GameController controller, Move move);

	/**
	 * By seat; an empty name is the user's.
	 */
	public abstract String[] getPlayerNames();

	public abstract Robot createRobot(GameModel model, int playerIndex);

	public abstract String getPublicKey();

	/**
	 * The application options that the options editor offers.
	 */
	public OptionFlags getOptionFlags()
	{
		return optionFlags;
	}

	public Game getGame()
	{
		if (game == null)
		{
			game = createGame();
		}
		return game;
	}

	public GameOptions getGameOptions()
	{
		if (gameOptions == null)
		{
			gameOptions = getGame().createGameOptions();
			AndroidOptionsEditor.load(this, getGame().createOptionDefinitions(), gameOptions);
		}
		return gameOptions;
	}

	/**
	 * The live model, or null before the first activity made one.
	 */
	public GameModel getModel()
	{
		return model;
	}

	public void setModel(GameModel model)
	{
		this.model = model;
	}

	/**
	 * The user's ratings, kept as long as the live model; null before the first activity made
	 * them.
	 */
	public List<Rating> getRatings()
	{
		return ratings;
	}

	public void setRatings(List<Rating> ratings)
	{
		this.ratings = ratings;
	}

	public String getPlayerName(int seat)
	{
		String name = getPlayerNames()[seat];
		return name.isEmpty() ? getString(R.string.you) : name;
	}

	public String getRobotName(int seat)
	{
		return getPlayerNames()[seat];
	}

	/**
	 * The ads of the application, or null without ads.
	 */
	public AdManager getAdManager()
	{
		return adManager;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		createAdManager();
	}

	/**
	 * Makes the ads, the dummy stand-in their default banner network, and starts the download of
	 * their control settings. The ads keep their own preferences: a download replaces them all.
	 */
	private void createAdManager()
	{
		final Handler handler = new Handler(Looper.getMainLooper());
		String appKey = getPackageName().substring(getPackageName().lastIndexOf('.') + 1);
		adManager = new AdManager(getAdControlUrl(), getSharedPreferences("ads", MODE_PRIVATE), "android",
				appKey, AdFormat.BANNER, new DummyAdNetwork(), "")
		{
			@Override
			public void run()
			{
				super.run();
				handler.post(() -> {
					adControlLoaded = true;
					if (adControlTask != null)
					{
						adControlTask.run();
					}
				});
			}
		};
		adManager.registerInterstitialNetwork(new DummyInterstitialNetwork());
		adManager.start();
	}

	/**
	 * Where the ad control settings come from: the ad_control_url resource, on this machine.
	 */
	protected String getAdControlUrl()
	{
		return getString(R.string.ad_control_url);
	}

	/**
	 * Runs the task on the UI thread once the ad control download has ended, at once if it has; it
	 * replaces the task of an earlier call.
	 */
	public void onAdControlLoaded(Runnable task)
	{
		adControlTask = task;
		if (adControlLoaded)
		{
			task.run();
		}
	}
}
