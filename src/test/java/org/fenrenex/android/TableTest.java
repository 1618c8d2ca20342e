/*
 * Drives the whole app through a Robolectric activity controller by sending raw touch events to
 * the table view and letting simulated looper time pass. Every gesture ends in settle, which lets
 * the robots play and animations run. After that, the test compares the view's hands, labels and
 * message with the RummyModel that the application object holds. Several tests recreate the
 * activity mid-game to check that the view is rebuilt from that surviving model.
 */
package org.fenrenex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.time.Duration;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.games.rummy.R;
import org.fenrenex.android.games.rummy.RummyView;
import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.game.rating.Rating;
import org.fenrenex.games.card.rummy.model.RummyModel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The started app: the table, the user's drags and taps, the robots, the game's end and a
 * re-created activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class TableTest
{
	/**
	 * JUnit makes a new instance for each test method, so every test starts from a freshly
	 * created, started and resumed activity; recreate() later swaps the activity that this
	 * controller holds.
	 */
	ActivityController<FenreNexActivity> activity = Robolectric.buildActivity(FenreNexActivity.class).setup();

	RummyView view()
	{
		// The table container's first child is cast to RummyView, so a layout that puts another
		// view first would break every test.
		return (RummyView) ((ViewGroup) activity.get().findViewById(R.id.table)).getChildAt(0);
	}

	RummyModel model()
	{
		// The model is read through the application object rather than the activity, which is why
		// it can survive recreate(), as the assertSame in recreatedActivityRebuildsTheTable
		// checks.
		return (RummyModel) activity.get().getGameApplication().getModel();
	}

	/** Lets the table animate and the robots play until the user may move or the game ended. */
	void settle()
	{
		// At most 100 simulated seconds pass; if neither condition holds by then, the method just
		// returns and the caller's assertions fail instead of the test hanging.
		for (int i = 0; i < 100; i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			// Leaving the TURN stage also ends the wait, because after a game or match ends the
			// user is given no move.
			if (activity.get().getControllerContext().canMove() || model().getStage() != Stage.TURN)
			{
				return;
			}
		}
	}

	private void touch(int action, Point p)
	{
		long now = SystemClock.uptimeMillis();
		// The point goes unchanged into the event's x and y, and the event is handed straight to
		// the view's dispatchTouchEvent, so points are in the view's own coordinates.
		view().dispatchTouchEvent(MotionEvent.obtain(now, now, action, p.x, p.y, 0));
	}

	void drag(Point from, Point to)
	{
		touch(MotionEvent.ACTION_DOWN, from);
		// One move at the midpoint comes before the move onto the target; from (100, 300) to (500,
		// 100), for example, the first move lands at (300, 200).
		touch(MotionEvent.ACTION_MOVE, new Point((from.x + to.x) / 2, (from.y + to.y) / 2));
		touch(MotionEvent.ACTION_MOVE, to);
		touch(MotionEvent.ACTION_UP, to);
		settle();
	}

	void tap(Point p)
	{
		touch(MotionEvent.ACTION_DOWN, p);
		touch(MotionEvent.ACTION_UP, p);
		settle();
	}

	@Test
	public void startShowsTheTable()
	{
		settle();
		assertEquals(Stage.TURN, model().getStage());
		assertEquals(model().getHand(0), view().getHand(0).getCards());
		// Seats 1 and 2 must each show seven hidden cards, so the opponents' faces are not
		// revealed during play.
		for (int seat = 1; seat < 3; seat++)
		{
			assertEquals(new Cards(Card.HIDDEN, Card.HIDDEN, Card.HIDDEN, Card.HIDDEN, Card.HIDDEN,
					Card.HIDDEN, Card.HIDDEN), view().getHand(seat).getCards());
		}
	}

	@Test
	public void userTakesAndDiscardsThenRobotsPlay()
	{
		// A drag from the stock to hand slot 3 takes a card, so the hand goes from 7 to 8 cards
		// and the view must keep the model's order.
		drag(view().getStockPosition(), view().getHandSlot(3));
		assertEquals(8, model().getHand(0).size());
		assertEquals(model().getHand(0), view().getHand(0).getCards());

		drag(view().getHandSlot(0), view().getDiscardPosition());
		assertEquals(7, model().getHand(0).size());
		// Discarding ends the user's turn; by the time settle returns both robots have played, so
		// the last move belongs to seat 2 and seat 0 is current again.
		assertEquals(2, model().getLastMove().getSeat());
		assertEquals(0, model().getCurrentPlayer());
		assertEquals(model().getHand(0), view().getHand(0).getCards());
	}

	/** As if the user had melded all but one card this turn: discarding it goes out at once. */
	void goOut()
	{
		drag(view().getStockPosition(), view().getHandSlot(3));
		RummyModel model = model();
		// The hand is cut to its first card and the hand size is set to match, bypassing the
		// rules, so the next discard leaves the hand empty.
		model.getHand(0).retainAll(new Cards(model.getHand(0).get(0)));
		model.setHandSize(0, 1);
		drag(view().getHandSlot(0), view().getDiscardPosition());
	}

	void assertFinalTable()
	{
		for (int seat = 0; seat < 3; seat++)
		{
			// Every seat, robots included, must show the model's final hand and a label such as
			// "12 -> 0": the hand score, an arrow and the game score.
			assertEquals(model().getFinalHand(seat), view().getHand(seat).getCards());
			assertEquals(model().getHandScore(seat) + " -> " + model().getGameScore(seat), view().getHand(seat).getLabel());
		}
	}

	@Test
	public void gameEndShowsResultsAndTapDealsNext()
	{
		goOut();
		RummyModel model = model();
		assertNotEquals(Stage.TURN, model.getStage());
		assertEquals(activity.get().getString(R.string.instant_victory), view().getMessage());
		assertFinalTable();

		// A tap at (400, 150), away from any card position these tests use, deals the next game
		// and clears the message.
		tap(new Point(400, 150));
		assertEquals(Stage.TURN, model.getStage());
		assertEquals(null, view().getMessage());
		assertEquals(0, model.getCurrentPlayer());
		assertEquals(7, view().getHand(0).getCards().size());
	}

	@Test
	public void recreatedActivityRebuildsTheTable()
	{
		drag(view().getStockPosition(), view().getHandSlot(3));
		RummyModel model = model();
		// After recreate() the model instance must be the same one, and the new view must rebuild
		// the user's eight-card hand from it.
		activity.recreate();
		settle();
		assertSame(model, model());
		assertEquals(model.getHand(0), view().getHand(0).getCards());

		drag(view().getHandSlot(0), view().getDiscardPosition());
		assertEquals(2, model.getLastMove().getSeat());
	}

	@Test
	public void usersRatingsCountInstantVictoriesAcrossARecreatedActivity()
	{
		goOut();
		// Rating 2 counts instant victories at 1000000 each, so the second one, won after a
		// recreate, brings it to 2000000.
		Rating instant = activity.get().getControllerContext().getRatings().get(2);
		assertEquals("InstantVictory", instant.getName());
		assertEquals(1000000L, instant.getValue());
		activity.recreate();
		tap(new Point(400, 150));
		goOut();
		assertEquals(2000000L, activity.get().getControllerContext().getRatings().get(2).getValue());
	}

	@Test
	public void recreatedAfterTheMatchShowsTheFinalTableAndTapStartsANewMatch()
	{
		// Starting from 99 match points, the user's one instant victory ends the match rather than
		// just the game.
		model().setMatchScore(0, 99);
		goOut();
		assertEquals(Stage.MATCH, model().getStage());
		activity.recreate();
		settle();
		assertFinalTable();
		tap(new Point(400, 150));
		assertEquals(Stage.TURN, model().getStage());
		// The tap after a match starts a new one, with all three match scores back at zero.
		assertEquals(0, model().getMatchScore(0) + model().getMatchScore(1) + model().getMatchScore(2));
	}

	@Test
	public void newMeldCardDroppedWhereThereIsNoMoveCanBeDraggedBack()
	{
		drag(view().getStockPosition(), view().getHandSlot(3));
		Card card = model().getHand(0).get(0);
		// A hand card dropped on meld 0's tail starts a new meld; dragging it to the discard pile
		// is refused and leaves it in the meld, and only a drag back into the hand undoes it.
		drag(view().getHandSlot(0), view().getMeldTailPosition(0));
		assertEquals(new Cards(card), model().getNewMeld());
		drag(view().getMeldTailPosition(0), view().getDiscardPosition());
		assertEquals(new Cards(card), model().getNewMeld());
		drag(view().getMeldTailPosition(0), view().getHandSlot(0));
		assertEquals(new Cards(), model().getNewMeld());
		assertTrue(model().getHand(0).contains(card));
	}

	/** How long a take from the stock flies at the speed; the take is then undone. */
	private int takeFlight(String speed)
	{
		// commit() rather than apply() so the new speed is written before the drag starts.
		PreferenceManager.getDefaultSharedPreferences(activity.get()).edit().putString("animationSpeed", speed).commit();
		Point from = view().getStockPosition();
		Point to = view().getHandSlot(3);
		// There is no settle here, so the looper can be stepped by hand while the sprite layer
		// animates.
		touch(MotionEvent.ACTION_DOWN, from);
		touch(MotionEvent.ACTION_MOVE, to);
		touch(MotionEvent.ACTION_UP, to);
		int millis = 0;
		// Time is counted in 10 ms steps and rounded up; a 25 ms flight gives 30, because the
		// check runs after the steps at 10, 20 and 30 ms.
		for (; view().getSpriteLayer().isAnimating(); millis += 10)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		// Undo puts the card back on the stock, so the second measurement starts from the same
		// table.
		activity.get().getControllerContext().undo();
		settle();
		return millis;
	}

	@Test
	public void slowAnimationsTakeLongerThanFastOnes()
	{
		// Settling first keeps the deal's animations out of the first measurement.
		settle();
		assertTrue(takeFlight("slow") > takeFlight("fast"));
	}

	@Test
	public void dropThatIsNoMoveReturnsTheCard()
	{
		// The slot position is read before the drag and again after it, to show the card returned
		// to its own slot with no move recorded.
		Point home = view().getHandSlot(2);
		drag(home, new Point(400, 150));
		assertEquals(null, model().getLastMove());
		assertEquals(home, view().getHandSlot(2));
	}

	@Test
	public void refusedDiscardShowsItsToast()
	{
		drag(view().getDiscardPosition(), view().getHandSlot(3));
		// The first drag takes the discard top into the hand; indexOf finds where it landed so its
		// slot can be dragged back.
		int taken = model().getHand(0).indexOf(model().getDiscardCard());
		Point home = view().getHandSlot(taken);
		// Discarding the card just taken from the pile is refused: the hand stays at eight cards,
		// the refusal's text appears as a toast, and the card returns to its slot.
		drag(home, view().getDiscardPosition());
		assertEquals(8, model().getHand(0).size());
		assertEquals(activity.get().getString(R.string.discard_fail_pile), ShadowToast.getTextOfLatestToast());
		assertEquals(home, view().getHandSlot(taken));
	}
}
