/*
 * Robolectric tests of the app's ads. A local HTTP server, started once per class, serves the ad
 * control settings, and the app subclass points its control URL at that server. Each test gets a
 * freshly started activity. Helpers run the main looper until the banner appears or until the
 * robots stop moving, and they play the user's seat with touches on the table view.
 */
package org.fenrenex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.ad.AdFormat;
import org.fenrenex.android.games.rummy.R;
import org.fenrenex.android.games.rummy.RummyApplication;
import org.fenrenex.android.games.rummy.RummyView;
import org.fenrenex.android.util.ResourceHelper;
import org.fenrenex.card.Cards;
import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.games.card.rummy.model.RummyModel;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The ads of the started app, their control settings served from 127.0.0.1: the banner above
 * the table, the interstitial between games.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", application = AdsTest.App.class)
public class AdsTest
{
	/** The app, its ad control settings downloaded from this test's server. */
	public static class App extends RummyApplication
	{
		@Override
		protected String getAdControlUrl()
		{
			// Reads back the port the system chose when serve bound the server to port 0.
			return "http://127.0.0.1:" + server.getAddress().getPort() + "/ads.properties?app=rummy";
		}
	}

	private static HttpServer server;

	@BeforeClass
	public static void serve() throws Exception
	{
		// Port 0 binds any free port on the loopback address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Every path gets the same settings: one banner network, one interstitial network, at
			// most two interstitials and a minimum interval between them. The second test relies
			// on that interval.
			byte[] body = ("networks=dummy\ndummy.weight=1\ninterstitial-networks=dummy-interstitial\n"
					+ "dummy-interstitial.id=p\nmax-interstitials=2\nmin-interstitial-interval=600000\n").getBytes("UTF-8");
			// The length is given up front, so the body goes out with that content length.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	@AfterClass
	public static void stop()
	{
		server.stop(0);
	}

	/**
	 * JUnit creates a new instance for each test, so every test starts its own activity, and the
	 * banner is looked up after setup.
	 */
	private final FenreNexActivity activity = Robolectric.buildActivity(FenreNexActivity.class).setup().get();

	private final ViewGroup banner = activity.findViewById(R.id.ad_banner);

	private RummyView view()
	{
		return (RummyView) ((ViewGroup) activity.findViewById(R.id.table)).getChildAt(0);
	}

	private RummyModel model()
	{
		return (RummyModel) activity.getGameApplication().getModel();
	}

	/** Waits for the ad control download, which the banner follows. */
	private void awaitBanner() throws InterruptedException
	{
		// The download runs off the main thread, so each round sleeps in real time and then runs
		// what was posted. It stops after at most 200 rounds of 10 ms and settles anyway.
		for (int i = 0; i < 200 && banner.getChildCount() == 0; i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		settle();
	}

	private void settle()
	{
		int i = 0;
		// Runs at least once and moves the clock a second at a time. It stops after 30 seconds,
		// when the user may move, or when the stage leaves TURN.
		do
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		while (++i < 30 && !activity.getControllerContext().canMove() && model().getStage() == Stage.TURN);
	}

	private void touch(Point from, Point to)
	{
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int action : actions)
		{
			// Down at from, then move and up at to, so equal points make a tap.
			Point p = action == MotionEvent.ACTION_DOWN ? from : to;
			view().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, p.x, p.y, 0));
		}
		settle();
	}

	/** The user takes a card and goes out, every hand cut to one card so that only the game ends. */
	private void goOut()
	{
		// Dragging from the stock to slot 3 is the turn's take.
		touch(view().getStockPosition(), view().getHandSlot(3));
		for (int seat = 0; seat < 3; seat++)
		{
			model().getHand(seat).retainAll(new Cards(model().getHand(seat).get(0)));
			model().setHandSize(seat, 1);
		}
		touch(view().getHandSlot(0), view().getDiscardPosition());
		assertEquals(Stage.GAME, model().getStage());
	}

	@Test
	public void bannerShowsAboveTheTable() throws Exception
	{
		awaitBanner();
		assertEquals(1, banner.getChildCount());
		// The banner is as tall as the banner format's height converted from dp.
		assertEquals(new ResourceHelper(activity).dpToPx(AdFormat.BANNER.getHeight()), banner.getHeight());
		assertTrue(view().getHand(1).getBounds().top >= banner.getBottom());
		// The downloaded settings are also stored in the ads preferences.
		assertEquals("1", activity.getSharedPreferences("ads", 0).getString("dummy.weight", null));
	}

	@Test
	public void gameEndOpensTheInterstitialAndRobotsWaitUntilItCloses() throws Exception
	{
		awaitBanner();
		goOut();
		Dialog interstitial = ShadowDialog.getLatestDialog();
		assertTrue(interstitial.isShowing());

		// A tap on the table while the interstitial shows. The robots make no move: seat 1 stays
		// to move and no last move exists.
		touch(new Point(400, 200), new Point(400, 200));
		assertEquals(1, model().getCurrentPlayer());
		assertEquals(null, model().getLastMove());

		interstitial.dismiss();
		settle();
		// Once the dialog is gone the robots play, and seat 2 makes the last move.
		assertEquals(2, model().getLastMove().getSeat());

		goOut();
		// Only one dialog was ever shown, so the second game end opened none within the served
		// interval.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}
}
