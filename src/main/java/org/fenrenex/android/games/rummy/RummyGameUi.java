/*
 * Hands rummy models to a RummyController, which it builds on the first model with the activity's
 * application option flags and the callbacks, and which it reuses for later models. getView
 * returns that controller, so it is null until setModel has been called once.
 */
package org.fenrenex.android.games.rummy;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.callback.GameCallbacks;
import org.fenrenex.game.model.GameModel;
import org.fenrenex.game.view.GameView;
import org.fenrenex.game.viewer.GameViewer;
import org.fenrenex.games.card.rummy.model.RummyModel;

/**
 * Shows a rummy model on the Android table: its view is the Android RummyController around a
 * RummyView, made when the model comes.
 */
public class RummyGameUi implements GameViewer<RummyModel>
{
	private final FenreNexActivity activity;

	private final GameCallbacks callbacks;

	private RummyController controller;

	public RummyGameUi(FenreNexActivity activity, GameCallbacks callbacks)
	{
		this.activity = activity;
		this.callbacks = callbacks;
	}

	@Override
	public void setModel(GameModel model)
	{
		if (controller == null)
		{
			// Only the first model is cast to RummyModel here; later ones go to the controller's
			// own setModel as they are.
			controller = new RummyController(activity, activity.getGameApplication().getOptionFlags(),
					callbacks, (RummyModel) model);
		}
		else
		{
			controller.setModel(model);
		}
	}

	@Override
	public GameView getView()
	{
		return controller;
	}
}
