/*
 * Wires the rummy game into the shared application framework: it sets three option flags and
 * creates the game engine, the game UI, the score view, the option translator, robots and per-move
 * hint animations. Move animations are chosen by the move's runtime type, and each one takes the
 * controller cast to RummyController, so the controller passed in must be one.
 */
package org.fenrenex.android.games.rummy;

import android.content.Context;

import org.fenrenex.android.GameApplication;
import org.fenrenex.android.GameController;
import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.option.AndroidOptionsEditor;
import org.fenrenex.android.option.OptionFlags;
import org.fenrenex.android.play.MoveAnimation;
import org.fenrenex.android.util.ResourceProxy;
import org.fenrenex.android.view.ViewProvider;
import org.fenrenex.callback.GameCallbacks;
import org.fenrenex.game.base.AbstractGame;
import org.fenrenex.game.core.Game;
import org.fenrenex.game.model.GameModel;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.robot.Robot;
import org.fenrenex.game.viewer.GameViewer;
import org.fenrenex.games.card.rummy.RummyGame;
import org.fenrenex.games.card.rummy.robot.RummyBot;
import org.fenrenex.games.card.rummy.model.RummyModel;
import org.fenrenex.games.card.rummy.move.Discard;
import org.fenrenex.games.card.rummy.move.Layoff;
import org.fenrenex.games.card.rummy.move.Meld;
import org.fenrenex.games.card.rummy.move.MeldCard;
import org.fenrenex.games.card.rummy.move.Take;
import org.fenrenex.games.card.rummy.move.UndoMeldCard;

/**
 * The main application class for the Rummy game.
 */
public class RummyApplication extends GameApplication
{
	public RummyApplication()
	{
		OptionFlags options = getOptionFlags();
		// Sets three named option flags to true in the application's OptionFlags when the
		// application object is built.
		options.set("animationSpeed", true);
		options.set("cardSize", true);
		options.set("gameDelay", true);
	}

	@Override
	public Game createGame()
	{
		// The game is built against the framework's current engine version constant.
		return new RummyGame(AbstractGame.ENGINE_VERSION);
	}

	@Override
	public GameViewer<?> createViewer(FenreNexActivity activity, GameCallbacks callbacks)
	{
		return new RummyGameUi(activity, callbacks);
	}

	@Override
	public ViewProvider createScoreView(FenreNexActivity activity)
	{
		return new RummyScoreView(activity);
	}

	@Override
	public AndroidOptionsEditor.Translator createTranslator()
	{
		// The translator is a proxy over this application's resources, built by ResourceProxy.
		return ResourceProxy.create(AndroidOptionsEditor.Translator.class, this);
	}

	private static final String[] PLAYER_NAMES = { "", "Ron", "Diana" };

	@Override
	public boolean isOnlineEnabled()
	{
		// Returning false turns off online play for this game.
		return false;
	}

	@Override
	public MoveAnimation createMoveAnimation(Context context, GameController controller, Move move)
	{
		RummyController rummyController = (RummyController) controller;
		// The type checks run in order and the first match wins; a move of any other type gets
		// null, meaning no animation.
		if (move instanceof MeldCard)
		{
			return new MeldAnimation(rummyController, (MeldCard) move);
		}
		else if (move instanceof Meld)
		{
			return new MeldAnimation(rummyController, (Meld) move);
		}
		else if (move instanceof UndoMeldCard)
		{
			return new UndoMeldAnimation(rummyController, (UndoMeldCard) move);
		}
		else if (move instanceof Layoff)
		{
			return new MeldAnimation(rummyController, (Layoff) move);
		}
		else if (move instanceof Take)
		{
			return new TakeAnimation(rummyController, (Take) move);
		}
		else if (move instanceof Discard)
		{
			return new DiscardAnimation(rummyController, (Discard) move);
		}
		else
		{
			return null;
		}
	}

	@Override
	public String[] getPlayerNames()
	{
		return PLAYER_NAMES;
	}

	@Override
	public Robot createRobot(GameModel model, int playerIndex)
	{
		// The model must be a RummyModel; the third argument is passed as true for every robot.
		return new RummyBot((RummyModel) model, playerIndex, true);
	}

	@Override
	public String getPublicKey()
	{
		return "YOUR_BASE64_PUBLIC_KEY";
	}

}
