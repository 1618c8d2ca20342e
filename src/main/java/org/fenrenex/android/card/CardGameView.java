package org.fenrenex.android.card;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.Executor;

import org.fenrenex.android.GameController;
import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.games.rummy.R;
import org.fenrenex.android.play.MoveAnimation;
import org.fenrenex.android.sprite.LabelSprite;
import org.fenrenex.android.sprite.SpriteLayer;
import org.fenrenex.android.util.TouchEvent;
import org.fenrenex.callback.GameCallbacks;
import org.fenrenex.card.Cards;

/**
 * A card table: the players' hands and the game's other sprites on green cloth. Touches go to the
 * sprites, or, once a game has ended, to the controller, which deals the next game.
 */
public abstract class CardGameView extends View
{
	private final FenreNexActivity activity;

	private final TableSettings settings;

	private final CardSizer cardSizer = new CardSizer();

	private final SpriteLayer spriteLayer;

	private final Hand[] hands;

	private final Paint messagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint bandPaint = new Paint();

	private String message;

	private MoveAnimation hint;

	private GameController controller;

	public CardGameView(FenreNexActivity activity, GameCallbacks callbacks, int handCount)
	{
		super(activity);
		this.activity = activity;
		this.settings = new TableSettings(activity);
		spriteLayer = new SpriteLayer(this);
		hands = new Hand[handCount];
		for (int i = 0; i < handCount; i++)
		{
			LabelSprite label = new LabelSprite(getResources().getDrawable(R.drawable.g4a_name_frame));
			label.setTextSize(getResources().getDimension(R.dimen.g4a_nameLabelSize));
			label.setZOrder(5000);
			spriteLayer.addSprite(label);
			hands[i] = new Hand(spriteLayer, cardSizer, getHandOrientation(i), label);
		}
		bandPaint.setColor(Color.argb(170, 0, 0, 0));
		messagePaint.setTextAlign(Paint.Align.CENTER);
		messagePaint.setFakeBoldText(true);
	}

	protected abstract Hand.Orientation getHandOrientation(int index);

	public void setController(GameController controller)
	{
		this.controller = controller;
	}

	public FenreNexActivity getActivity()
	{
		return activity;
	}

	public Executor getUiExecutor()
	{
		return activity.getUiExecutor();
	}

	public TableSettings getAnimationSpeed()
	{
		return settings;
	}

	public CardSizer getCardSizer()
	{
		return cardSizer;
	}

	public CardImageSet getCardImages()
	{
		return cardSizer.getCardImages();
	}

	public SpriteLayer getSpriteLayer()
	{
		return spriteLayer;
	}

	public Hand getHand(int index)
	{
		return hands[index];
	}

	public void setPlayerName(int player, String name, boolean robot)
	{
		hands[player].setName(name);
		invalidate();
	}

	public void setCurrentPlayer(int player)
	{
		for (int i = 0; i < hands.length; i++)
		{
			hands[i].setHighlighted(i == player);
		}
		invalidate();
	}

	/**
	 * Shows a hand face up at the game's end.
	 */
	public void showFinalHand(int player, Cards cards)
	{
		hands[player].setCards(cards);
		invalidate();
	}

	public void setLabelsVisible(boolean visible)
	{
		for (Hand hand : hands)
		{
			hand.setLabelVisible(visible);
		}
		invalidate();
	}

	/**
	 * Shows a line of text across the table, textHeight pixels high, until the next game.
	 */
	public void showMessage(String text, int color, int textHeight)
	{
		message = text;
		messagePaint.setColor(color);
		messagePaint.setTextSize(textHeight);
		invalidate();
	}

	public String getMessage()
	{
		return message;
	}

	/**
	 * Draws a hint's arrow over the cards, or with null none.
	 */
	public void setHint(MoveAnimation hint)
	{
		this.hint = hint;
		invalidate();
	}

	public MoveAnimation getHint()
	{
		return hint;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawColor(Color.rgb(20, 110, 50));
		spriteLayer.draw(canvas);
		drawOverlay(canvas);
	}

	/**
	 * Draws over the sprites.
	 */
	protected void drawOverlay(Canvas canvas)
	{
		if (message != null)
		{
			float size = messagePaint.getTextSize();
			float y = getHeight() / 2f;
			canvas.drawRect(0, y - size, getWidth(), y + size / 2, bandPaint);
			canvas.drawText(message, getWidth() / 2f, y, messagePaint);
		}
		if (hint != null)
		{
			hint.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (controller != null && controller.isWaitingForTap())
		{
			if (event.getActionMasked() == MotionEvent.ACTION_UP)
			{
				message = null;
				controller.continuePlay();
			}
			return true;
		}
		spriteLayer.onTouch(new TouchEvent(event));
		return true;
	}

	public void dispose()
	{
		spriteLayer.stop();
	}
}
