/*
 * Shows the match standings as a bar table with one row per seat, built at creation from the
 * application's current RummyModel. It acts as its own TableModel, so the table pulls each value
 * from the model when it renders.
 */
package org.fenrenex.android.games.rummy;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.fenrenex.android.GameApplication;
import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.table.TableModel;
import org.fenrenex.android.table.TableRenderer;
import org.fenrenex.android.table.TableView;
import org.fenrenex.android.view.ViewProvider;
import org.fenrenex.games.card.rummy.model.RummyModel;

public class RummyScoreView implements TableModel, ViewProvider
{
	private final GameApplication application;

	private final LinearLayout layout;

	private final TableView scoreTable;

	private final RummyModel model;

	public RummyScoreView(FenreNexActivity activity)
	{
		this.application = activity.getGameApplication();
		// The model reference is taken once, at construction.
		this.model = (RummyModel) application.getModel();
		
		layout = new LinearLayout(activity);
		layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		
		scoreTable = new TableView(activity);
		scoreTable.setRenderer(new TableRenderer(activity));
		scoreTable.setModel(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
		params.leftMargin = 10;
		scoreTable.setLayoutParams(params);
		layout.addView(scoreTable);
	}
	
	@Override
	public View getView()
	{
		return layout;
	}


	@Override
	public float getSegmentValue(int row, int col)
	{
		int gameScore = model.getGameScore(row);
		// Each row splits into the score before this game and this game's points: with a match
		// score of 45 and a game score of 10, the segments are 35 and 10.
		return col == 0 ? (model.getMatchScore(row) - gameScore) : gameScore;
	}

	@Override
	public String getSegmentLabel(int row, int col)
	{
		// Only the second segment is labeled, with the match total (45 in the example above), and
		// the row suffix then reads +10.
		return col == 1 ? String.valueOf(model.getMatchScore(row)) : null;
	}

	@Override
	public String getRowSuffix(int row)
	{
		return "+" + String.valueOf(model.getGameScore(row));
	}

	@Override
	public String getRowLabel(int row)
	{
		return application.getPlayerName(row);
	}

	@Override
	public int getRowCount()
	{
		return 3;
	}

	@Override
	public int getSegmentCount(int colIndex)
	{
		return 2;
	}

	@Override
	public float getMaxValue()
	{
		// Bars are scaled against a fixed maximum of 100.
		return 100f;
	}

}
