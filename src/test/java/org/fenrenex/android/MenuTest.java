/*
 * Robolectric tests of the table's menu, built on TableTest for the activity, the Rummy view and
 * model, drags, taps and settling. A view is drawn onto a bitmap canvas, and the shadow canvas's
 * history shows what it painted: the hint arrow as one more line, the score rows as text. Menu
 * items are clicked through the shadow activity, and the dialogs they open are searched for their
 * widgets.
 */
package org.fenrenex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.fenrenex.android.games.rummy.R;
import org.fenrenex.android.games.rummy.RummyApplication;
import org.fenrenex.android.games.rummy.RummyView;
import org.fenrenex.android.table.TableView;
import org.fenrenex.card.Cards;
import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.games.card.rummy.RummyDifficulty;
import org.fenrenex.games.card.rummy.RummyOptions;
import org.fenrenex.games.card.rummy.model.RummyModel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowCanvas.LinePaintHistoryEvent;
import org.robolectric.shadows.ShadowDialog;

/**
 * The table's menu: hint, undo, scores and options.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class MenuTest
{
	/**
	 * A new TableTest comes with each test instance and supplies the activity and the play
	 * helpers.
	 */
	private final TableTest table = new TableTest();

	/** Clicks a menu item; answers the dialog it opened, if any. */
	private AlertDialog click(int item)
	{
		shadowOf(table.activity.get()).clickMenuItem(item);
		// Idles the main looper so the click's work and any dialog it opens are done first.
		shadowOf(Looper.getMainLooper()).idle();
		// The dialog shown last, which may be an older one if this click opened none.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static ShadowCanvas draw(View view)
	{
		// A fresh canvas, so its history holds only this view's drawing.
		Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		return shadowOf(canvas);
	}

	private static <T extends View> List<T> find(View view, Class<T> type, List<T> found)
	{
		// Searches depth first, the view before its children, so get(0) is the first match in
		// layout order.
		if (type.isInstance(view))
		{
			found.add(type.cast(view));
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			find(((ViewGroup) view).getChildAt(i), type, found);
		}
		return found;
	}

	@Test
	public void hintDrawsAnArrowUntilTheNextMove()
	{
		table.settle();
		Menu menu = new RoboMenu(table.activity.get());
		table.activity.get().onCreateOptionsMenu(menu);
		assertEquals("Hint", menu.findItem(R.id.hint).getTitle());
		RummyView view = table.view();
		// Baseline count, because the view draws other lines too; the arrow is the line added
		// after these.
		int lines = draw(view).getLinePaintHistoryCount();
		click(R.id.hint);
		ShadowCanvas canvas = draw(view);
		assertEquals(lines + 1, canvas.getLinePaintHistoryCount());
		// The first move of a turn takes: from the stock or the pile to the hand.
		LinePaintHistoryEvent arrow = canvas.getDrawnLine(lines);
		Point from = new Point((int) arrow.startX, (int) arrow.startY);
		assertTrue(from.equals(view.getStockPosition()) || from.equals(view.getDiscardPosition()));
		Rect hand = view.getHand(0).getBounds();
		// The arrow ends at the centre of the user's hand.
		assertEquals(new Point(hand.centerX(), hand.centerY()), new Point((int) arrow.stopX, (int) arrow.stopY));

		table.drag(view.getStockPosition(), view.getHandSlot(3));
		// After the take the arrow is gone and the line count is back to the baseline.
		assertEquals(lines, draw(view).getLinePaintHistoryCount());
	}

	@Test
	public void discardHintStartsOnTheHintedCard()
	{
		table.drag(table.view().getStockPosition(), table.view().getHandSlot(3));
		RummyModel model = table.model();
		// With one card left the hint can only discard that card, so the arrow must start on
		// sprite 0.
		model.getHand(0).retainAll(new Cards(model.getHand(0).get(0)));
		model.setHandSize(0, 1);
		RummyView view = table.view();
		int lines = draw(view).getLinePaintHistoryCount();
		click(R.id.hint);
		LinePaintHistoryEvent arrow = draw(view).getDrawnLine(lines);
		assertTrue(view.getHand(0).getSprite(0).contains((int) arrow.startX, (int) arrow.startY));
	}

	@Test
	public void undoPutsTheDiscardBack()
	{
		table.drag(table.view().getStockPosition(), table.view().getHandSlot(3));
		// A copy of the hand after the take and before the discard, to compare with after undo.
		Cards hand = new Cards(table.model().getHand(0));
		table.drag(table.view().getHandSlot(0), table.view().getDiscardPosition());
		click(R.id.undo);
		table.settle();
		assertEquals(hand, table.model().getHand(0));
		// Model and view both show the restored hand, and it is the user's move again.
		assertEquals(hand, table.view().getHand(0).getCards());
		assertTrue(table.activity.get().getControllerContext().canMove());
	}

	@Test
	public void scoresShowEachSeat()
	{
		table.goOut();
		AlertDialog dialog = click(R.id.scores);
		// The first table view in the dialog, in find's depth-first order.
		TableView scores = find(dialog.getWindow().getDecorView(), TableView.class, new ArrayList<>()).get(0);
		ShadowCanvas canvas = draw(scores);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < canvas.getTextHistoryCount(); i++)
		{
			texts.add(canvas.getDrawnTextEvent(i).text);
		}
		RummyModel model = table.model();
		List<String> rows = new ArrayList<>();
		for (String name : Arrays.asList("You", "Ron", "Diana"))
		{
			// Each seat adds three texts, so the number of entries divided by 3 gives the seat: 0,
			// 1, then 2.
			int seat = rows.size() / 3;
			// Expected texts in draw order: the seat name, the match score, and the game score
			// with a plus sign.
			rows.addAll(Arrays.asList(name, "" + model.getMatchScore(seat), "+" + model.getGameScore(seat)));
		}
		assertEquals(rows, texts);
	}

	@Test
	public void savedOptionsPlayTheNextGameAndOutliveARestart()
	{
		AlertDialog dialog = click(R.id.options);
		List<Spinner> spinners = find(dialog.getWindow().getDecorView(), Spinner.class, new ArrayList<>());
		// The first spinner holds difficulty, selected by enum ordinal. Position 0 of the second
		// means no discard reuse, as the asserts below show.
		spinners.get(0).setSelection(RummyDifficulty.HARD.ordinal());
		spinners.get(1).setSelection(0);
		// The positive button saves the chosen options.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// A restarted application reads them back, and the re-created table's editor shows them.
		RummyOptions saved = (RummyOptions) new RummyApplication()
		{
			{
				// A new application on the same context, so getGameOptions reads what was stored
				// rather than the running app's state.
				attachBaseContext(table.activity.get().getApplicationContext());
			}
		}.getGameOptions();
		assertEquals(RummyDifficulty.HARD, saved.getDifficulty());
		assertEquals(0, saved.getMaxDiscardReuses());
		// Recreating the activity checks that the editor opens with the saved selections.
		table.activity.recreate();
		spinners = find(click(R.id.options).getWindow().getDecorView(), Spinner.class, new ArrayList<>());
		assertEquals(RummyDifficulty.HARD.ordinal(), spinners.get(0).getSelectedItemPosition());
		assertEquals(0, spinners.get(1).getSelectedItemPosition());

		// The next game has no discard reuse: a pass on its empty stock ends it.
		table.goOut();
		// A tap on the table after the game end; after it the model's options carry HARD.
		table.tap(new Point(400, 150));
		RummyModel model = table.model();
		assertEquals(RummyDifficulty.HARD, model.getOptions().getDifficulty());
		// Clears both the stock's cards and its recorded size.
		model.getStock().clear();
		model.setStockSize(0);
		table.tap(table.view().getStockPosition());
		// The game is over (and with it the match, if that reached its points).
		assertNotEquals(Stage.TURN, model.getStage());
	}
}
