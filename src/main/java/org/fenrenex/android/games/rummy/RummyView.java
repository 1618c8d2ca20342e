/*
 * Draws and runs a three-hand rummy table on Android: the player's horizontal hand along the
 * bottom, two vertical hands at the sides, the stock and discard piles at the bottom right, and
 * meld stacks across the middle. layoutBoard places everything, but only when the size changes.
 * Card drags end in onDragDone, which routes the drop by the current phase to a call on the
 * RummyActions set through setActions. An accepted call is followed by clearPhase; a refused one
 * flies the card back to its home. The animate methods then update the sprites, keeping the last
 * list in melds as the meld being built.
 */
package org.fenrenex.android.games.rummy;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.fenrenex.android.AppHelper;
import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.ad.AdManager;
import org.fenrenex.android.card.CardGameView;
import org.fenrenex.android.card.CardSizer;
import org.fenrenex.android.card.CardSprite;
import org.fenrenex.android.card.Hand;
import org.fenrenex.android.card.TurnCardAnimation;
import org.fenrenex.android.sprite.LabelSprite;
import org.fenrenex.android.sprite.MoveAnimation;
import org.fenrenex.android.sprite.Sprite;
import org.fenrenex.android.sprite.SpriteLayer;
import org.fenrenex.android.sprite.SpriteListener;
import org.fenrenex.android.util.ResourceHelper;
import org.fenrenex.android.util.TouchEvent;
import org.fenrenex.callback.GameCallbacks;
import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.game.move.MoveFailed;
import org.fenrenex.game.move.MoveResult;
import org.fenrenex.games.card.rummy.RummyPhase;
import org.fenrenex.games.card.rummy.RummyRules;
import org.fenrenex.games.card.rummy.controller.RummyView.RummyActions;
import org.fenrenex.games.card.rummy.model.RummyModel;

@SuppressLint("ViewConstructor")
public class RummyView extends CardGameView {

	/**
	 * Reused by every drawOverlay call for the outline of the meld being built.
	 */
	private final RectF highlightRect = new RectF();

	/**
	 * Used in tryDiscard after a refused discard, to get the failure reason shown in a toast;
	 * setModel swaps its model.
	 */
	private final RummyRules rules;

	/**
	 * Converts dp to pixels for borders, the ad offset and the outline sizes.
	 */
	private final ResourceHelper sizer;

	//
	// Stock and discard piles, each drawn as a top and a bottom sprite
	//
	private final CardSprite stockTop;

	/**
	 * Shares stockTop's position with a lower z order (-2 against -1), so it shows when the top
	 * card is dragged away.
	 */
	private final CardSprite stockBottom;

	/**
	 * The draggable discard card; animateDiscardToPile flies new discards in on this sprite.
	 */
	private final CardSprite discardTop;

	/**
	 * Holds the card under the top discard; animateTake and animateTakeDiscard copy it up into
	 * discardTop when the top card is taken.
	 */
	private final CardSprite discardBottom;

	/**
	 * Centred near the bottom of the stock by layoutStockCount and given its text and colour by
	 * setStockCount.
	 */
	private final LabelSprite stockCountLabel;

	/**
	 * One sprite list per meld stack, left to right. After setMelds the last list is the meld
	 * being built, possibly empty, and the lists before it are finished melds. At rest, card i of
	 * stack s has z order s * 100 + i.
	 */
	private final List<List<CardSprite>> melds;

	/**
	 * Drop target for starting a meld, placed at the column of the last stack; findMeldStackAt
	 * maps a hit on it to the last stack's index.
	 */
	private final CardSprite newMeldSlot;

	/**
	 * Red outline paint for the meld being built, used in drawOverlay.
	 */
	private final Paint strokePaint;

	/**
	 * The meld area bounds, in pixels, are set by layoutBoard to lie between the two side hands
	 * and above the player's row; layoutMeldStacks reads them.
	 */
	private int meldLeft;

	private int meldTop;

	private int meldRight;

	private int meldBottom;

	private int meldWidth;

	private int meldHeight;

	/**
	 * Horizontal step between stack left edges. It is only recomputed when there are two or more
	 * stacks; with one stack it is multiplied by index 0.
	 */
	private int stackSpacing;

	/**
	 * Left x of the first meld stack.
	 */
	private int stackStart;

	/**
	 * TAKE or DISCARD while the player may act, null otherwise; onDragDone only handles a drop
	 * beyond a hand reorder when this is set.
	 */
	private RummyPhase phase;

	/**
	 * Set by enterDiscardPhase; tryLayoff does nothing while it is false.
	 */
	private boolean canLayoff;

	/**
	 * Must be set before any tap or drop, since onStockTapped and the drop handlers call it
	 * without a check.
	 */
	private RummyActions actions;

	/**
	 * The size last passed to layoutBoard. Both fields start at 0, so the first real size always
	 * triggers a layout, and a 0 by 0 size never does.
	 */
	private int lastWidth;

	private int lastHeight;

	public RummyView(FenreNexActivity activity, GameCallbacks callbacks,
			RummyModel rummyModel) {
		// The view uses hands 0, 1 and 2: index 0 is the player's hand along the bottom, and 1 and
		// 2 are the side hands.
		super(activity, callbacks, 3);
		rules = new RummyRules(rummyModel);
		sizer = new ResourceHelper(activity);
		CardSizer cardSizer = getCardSizer();
		SpriteLayer spriteLayer = getSpriteLayer();
		spriteLayer.addListener(createDragListener());

		// stock and discard
		stockTop = new CardSprite(cardSizer, Card.HIDDEN);
		// The pile sprites get negative z orders, so meld and hand cards, whose z orders start at
		// 0, draw over them.
		stockTop.setZOrder(-1);
		spriteLayer.addSprite(stockTop);
		stockBottom = new CardSprite(cardSizer, Card.HIDDEN);
		stockBottom.setZOrder(-2);
		spriteLayer.addSprite(stockBottom);
		discardTop = new CardSprite(cardSizer, Card.EMPTY);
		discardTop.setZOrder(-1);
		spriteLayer.addSprite(discardTop);
		discardBottom = new CardSprite(cardSizer, Card.EMPTY);
		discardBottom.setZOrder(-2);
		spriteLayer.addSprite(discardBottom);
		// A z order of 100 keeps the count label above both stock sprites.
		stockCountLabel = new LabelSprite(getResources().getDrawable(R.drawable.g4a_name_frame));
		stockCountLabel.setZOrder(100);
		stockCountLabel.setTextSize(getResources().getDimension(R.dimen.g4a_nameLabelSize));
		spriteLayer.addSprite(stockCountLabel);

		melds = new ArrayList<List<CardSprite>>();
		// A z order of -1 keeps the slot under a card placed on it, until layoutMeldStack moves
		// the slot and gives it a z order of 0.
		newMeldSlot = new CardSprite(cardSizer, Card.EMPTY);
		newMeldSlot.setZOrder(-1);
		spriteLayer.addSprite(newMeldSlot);

		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setColor(Color.RED);
		strokePaint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * True when there are no stacks or the last stack is empty, meaning no meld is being built.
	 */
	private boolean isMeldAreaEmpty() {
		if (melds.isEmpty())
			return true;
		return melds.get(melds.size() - 1).size() == 0;
	}

	public void setModel(RummyModel model) {
		rules.setModel(model);
	}

	/**
	 * Only onDragStart, onDragDone and onTap act; the other callbacks do nothing.
	 */
	private SpriteListener createDragListener() {
		return new SpriteListener() {

			@Override
			public void onReset() {
			}

			@Override
			public void onDrag(Sprite sprite, int dX, int dY) {
			}

			@Override
			public void onDrop(Sprite droppedSprite) {

			}

			@Override
			public void onCancel(TouchEvent cancelledEvent) {
			}

			@Override
			public void onDragDone(Sprite doneSprite) {
				RummyView.this.onDragDone(doneSprite);
			}

			@Override
			public void onDragStart(Sprite s) {
				// This is above the FLIGHT_Z offset used for animated sprites, so a dragged card
				// stays on top of cards still in flight.
				s.setZOrder(12000);
				((CardSprite) s).setShadowAlpha(255);
			}

			@Override
			public void onTap(Sprite s) {
				// Every tap goes here, and onStockTapped ignores any sprite that is not part of
				// the stock.
				onStockTapped(s);
			}

		};
	}

	public void setActions(RummyActions actions) {
		this.actions = actions;
	}

	@Override
	protected Hand.Orientation getHandOrientation(int index) {
		// Only the player's hand is horizontal.
		return index == 0 ? Hand.Orientation.HORIZONTAL
				: Hand.Orientation.VERTICAL;
	}

	/**
	 * Splits the view into seven columns and three rows for the card sizer. For example, 1080 by
	 * 1920 pixels gives columns (1080 - 16) / 7 = 152 and rows (1920 - 12) / 3 = 636.
	 */
	private void updateCardGrid(int widthPixels, int heightPixels) {
		int spacing = 16;
		int columns = (widthPixels - spacing) / 7;

		spacing = 12;
		int rows = (heightPixels - spacing) / 3;

		getCardSizer().updateSize(getAnimationSpeed(), columns, rows);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Converts the layout edges into width and height.
		layoutBoard(right - left, bottom - top);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Calls layoutBoard again before each draw. It returns at once when the size is unchanged,
		// so a size change that arrives without a layout pass still gets laid out.
		layoutBoard(getWidth(), getHeight());
		super.onDraw(canvas);
	}

	/**
	 * Places the piles, the three hands and the meld area for the given size, then lays out the
	 * stock label and the melds. It must run before the meld methods, which read the bounds it
	 * sets.
	 */
	private void layoutBoard(int widthPixels, int heightPixels) {

		// Skips the whole layout when the size is unchanged, so calling it on every draw costs
		// little.
		if (widthPixels == lastWidth && heightPixels == lastHeight)
			return;

		lastWidth = widthPixels;
		lastHeight = heightPixels;

		updateCardGrid(widthPixels, heightPixels);
		CardSizer cardSizer = getCardSizer();

		int borderWidth = sizer.dpToPx(2);

		FenreNexActivity activity = getActivity();
		int top = borderWidth;
		// With ads shown, the side hands and the meld area start below the ad's height, which is
		// converted from dp.
		if (AppHelper.hasAds(getActivity())) {
			AdManager adManager = activity.getGameApplication().getAdManager();
			top += sizer.dpToPx(adManager.getAdFormat().getHeight());
		}

		int cardWidth = cardSizer.getCardWidth();
		int cardHeight = cardSizer.getCardHeight();

		// Room for the player's hand left of the two pile columns. For example, width 1080, card
		// width 100 and border 4 give 1080 - 200 - 8 - 10 = 862.
		int availableWidth = widthPixels - cardWidth * 2 - 2 * borderWidth
				- cardWidth / 10;
		// Width left over after seven cards at four fifths of a card width each. Continuing the
		// example: 862 - 4 - 560 = 298. Half of it, 149, moves the hand right (left = 153) and
		// comes off its width (713). When the result is zero or less, the hand starts at the
		// border and no extra spacing is used.
		int availableStackSpace = availableWidth - borderWidth - cardSizer.getCardWidth()
				* 7 * 4 / 5;
		int left;
		if (availableStackSpace > 0) {
			int gap = availableStackSpace / 2;
			left = borderWidth + gap;
			availableWidth -= gap;
		} else {
			left = borderWidth;
			availableStackSpace = 0;
		}

		// The y of the bottom row, holding the player's hand and both piles.
		int stockRow = heightPixels - cardHeight - borderWidth;

		Hand playerHand = getHand(0);
		playerHand.setBounds(left, stockRow, availableWidth, stockRow + cardHeight,
				widthPixels, heightPixels);

		// The side hands stop one border above the bottom row.
		int sideBottom = stockRow - borderWidth;
		Hand leftHand = getHand(1);
		leftHand.setBounds(borderWidth, top, borderWidth + cardWidth,
				sideBottom, widthPixels, heightPixels);

		Hand rightHand = getHand(2);
		rightHand.setBounds(widthPixels - cardWidth - borderWidth, top, widthPixels
				- borderWidth, sideBottom, widthPixels, heightPixels);
		// The meld area lies between the side hand columns, with a border on each side.
		meldLeft = borderWidth + cardWidth + borderWidth;
		meldRight = widthPixels - borderWidth - cardWidth - borderWidth;
		meldTop = top + borderWidth * 3;
		meldBottom = sideBottom;
		meldWidth = meldRight - meldLeft;
		meldHeight = meldBottom - meldTop;

		// An eighth of the spare width pushes each pile column left. In the example, 298 / 8 = 37,
		// so the discard column is at 1080 - 4 - 100 - 37 = 939 and the stock column at 939 - 4 -
		// 100 - 37 = 798.
		int extraSpacing = availableStackSpace / 8;

		int discardColumn = widthPixels - borderWidth - cardWidth - extraSpacing;
		discardTop.setPosition(discardColumn, stockRow);
		discardBottom.setPosition(discardColumn, stockRow);

		int stockColumn = discardColumn - borderWidth - cardWidth
				- extraSpacing;
		stockTop.setPosition(stockColumn, stockRow);
		stockBottom.setPosition(stockColumn, stockRow);

		// Must follow the stock placement, because the label is positioned from stockBottom.
		layoutStockCount();

		layoutMelds();
	}

	private void layoutStockCount() {
		CardSizer cardSizer = getCardSizer();
		int cardWidth = cardSizer.getCardWidth();
		int cardHeight = cardSizer.getCardHeight();

		// Resizes the label to its current text first, so the centring uses its real width.
		stockCountLabel.updateSize();
		int stockLeft = stockBottom.getX();
		int stockTop = stockBottom.getY();
		int labelX = stockLeft + (cardWidth - stockCountLabel.getWidth()) / 2;
		// Puts the label's bottom edge 4 units, converted by ResourceHelper.toPixels, above the
		// stock card's bottom edge.
		int labelY = stockTop + cardHeight
				- stockCountLabel.getHeight()
				- ResourceHelper.toPixels(
						getResources(), 4);
		stockCountLabel.setPosition(labelX, labelY);
	}

	private void layoutMelds() {
		layoutMeldStacks(false, 0);
	}

	/**
	 * Computes stackStart and stackSpacing for the current number of stacks, then places each
	 * stack, moving its cards with an animation when asked.
	 */
	private void layoutMeldStacks(boolean animated, int delay) {

		int stackCount = melds.size();

		if (stackCount == 0)
			return;

		int cardWidth = getCardSizer().getCardWidth();

		if (stackCount == 1) {
			// A single stack is centred in the meld area.
			stackStart = (meldRight + meldLeft - cardWidth) / 2;
		} else {
			// minSpacing, a card width plus a fifth, caps the step between stacks. With meldWidth
			// 800, card width 100 and 3 stacks, 700 / 2 = 350 is capped at 120, so the block is
			// 340 wide and starts 230 from meldLeft. With 10 stacks the step is 700 / 9 = 77, so
			// the stacks overlap.
			int minSpacing = cardWidth / 5;
			minSpacing += cardWidth;
			int freeSpace = meldWidth - cardWidth;
			stackSpacing = freeSpace / (stackCount - 1);
			stackSpacing = Math.min(stackSpacing, minSpacing);

			int totalWidth = cardWidth + (stackCount - 1) * stackSpacing;

			stackStart = meldLeft + (meldWidth - totalWidth) / 2;
		}

		for (int i = 0; i < stackCount; i++) {
			layoutMeldStack(i, animated, delay);
		}
	}

	/**
	 * Places one stack's cards down its column. Each card gets z order stack * 100 + i, so later
	 * cards cover earlier ones and later stacks cover earlier stacks.
	 */
	private void layoutMeldStack(int stack, boolean animated, int delay) {
		int cardHeight = getCardSizer().getCardHeight();

		int left = stackStart + (stack) * stackSpacing;

		List<CardSprite> stackSprites = melds.get(stack);

		int stackSize = stackSprites.size();

		// Handled on its own because the overlap below divides by stackSize - 1. An empty stack
		// takes the else branch with a divisor of -1 and places no cards.
		if (stackSize == 1) {
			CardSprite sprite = stackSprites.get(0);
			moveSprite(sprite, left, meldTop, stack * 100, animated, delay);
		} else {
			// if the stack is too big for the area, compute overlap, not more
			// than 2/3
			int neededSize = cardHeight;
			// Spreads the cards over the meld height, but never more than a third of a card apart.
			// For example, meldHeight 500, card height 150 and 4 cards give 350 / 3 = 116, which
			// is capped at 50, so the tops are at +0, +50, +100 and +150. With 12 cards the step
			// is 350 / 11 = 31.
			int availableSize = meldHeight - neededSize;
			int overlapDelta = availableSize / (stackSize - 1);
			overlapDelta = Math.min(overlapDelta, cardHeight / 3);

			for (int i = 0; i < stackSize; i++) {
				int top = meldTop + i * overlapDelta;
				CardSprite sprite = stackSprites.get(i);
				moveSprite(sprite, left, top, stack * 100 + i, animated, delay);
			}
		}

		// The new meld slot follows the last stack, so it sits where that stack's first card goes.
		if (stack == melds.size() - 1) {
			moveSprite(newMeldSlot, left, meldTop, 0, animated, delay);
		}

	}

	private void moveSprite(Sprite sprite, int left, int top, int zOrder,
			boolean animated, int delay) {
		// When animated, the sprite flies to its target after the delay and gets its rest z order
		// at the end; otherwise it is placed at once.
		if (animated) {
			Point start = sprite.getPosition();
			Point end = new Point(left, top);
			// The home is set before the move, so a later drag of this sprite returns it to its
			// new place. FLIGHT_Z lifts it above resting cards while it flies, and the
			// completion runnable drops it back.
			int duration = computeAnimationDuration(start, end);
			sprite.setZOrder(zOrder + Hand.FLIGHT_Z);
			sprite.setHome(left, top);
			MoveAnimation anim = new MoveAnimation(sprite, start, end, duration);
			getSpriteLayer().startAnimation(anim, new Runnable() {
				@Override
				public void run() {
					sprite.setZOrder(zOrder);
					if (sprite instanceof CardSprite) {
						((CardSprite) sprite).setShadowAlpha(0);
					}
				}
			}, delay);
		} else {
			sprite.setPosition(left, top);
			sprite.setZOrder(zOrder);

			if (sprite instanceof CardSprite) {
				((CardSprite) sprite).setShadowAlpha(0);
			}
		}
	}

	/**
	 * Lets the player reorder the hand and drag from the stock or the discard pile. The stock is
	 * draggable only when stockTop has a card (setStockCount clears it at 0), and the discard only
	 * when its card is not EMPTY.
	 */
	public void enterTakePhase() {
		phase = RummyPhase.TAKE;
		getHand(0).enableDrag();
		if (stockTop.getCard() != null) {
			stockTop.setDraggable(true);
		}
		if (discardTop.getCard() != null && !discardTop.getCard().isEmpty()) {
			discardTop.setDraggable(true);
		}
	}

	/**
	 * Opens the discard phase. Cards of the meld being built become draggable so they can go back
	 * to the hand through tryUndoMeldCard. Needs at least one stack, as setMelds always leaves.
	 */
	public void enterDiscardPhase(boolean canLayoff) {
		phase = RummyPhase.DISCARD;
		this.canLayoff = canLayoff;
		getHand(0).enableDrag();
		List<CardSprite> meldSprites = melds.get(melds.size() - 1);
		for (CardSprite sprite : meldSprites) {
			sprite.setDraggable(true);
		}
	}

	/**
	 * Called after every accepted action, so no further drag can start until the controller enters
	 * a phase again. Like enterDiscardPhase, it needs at least one stack.
	 */
	private void clearPhase() {
		phase = null;
		getHand(0).disableDrag();
		stockTop.setDraggable(false);
		discardTop.setDraggable(false);
		List<CardSprite> meldSprites = melds.get(melds.size() - 1);
		for (CardSprite sprite : meldSprites) {
			sprite.setDraggable(false);
		}
	}

	public int computeAnimationDuration(Point start, Point end) {
		// Computes two candidate durations for the same path and lets the animation speed setting
		// pick between them.
		int longMillis = MoveAnimation.computeDuration(getContext(), start, end, 800);
		int shortMillis = MoveAnimation.computeDuration(getContext(), start, end, 80);
		return getAnimationSpeed().pickDuration(longMillis, shortMillis);
	}

	public void updateHand(final int handIndex, final Cards cards) {
		// Applies the cards on the UI executor and redraws.
		getUiExecutor().execute(new Runnable() {
			@Override
			public void run() {
				getHand(handIndex).setCards(cards);
				invalidate();
			}
		});
	}

	void onDragDone(Sprite sprite) {
		System.err.println("dragDone: " + phase);

		CardSprite cardSprite = (CardSprite) sprite;

		// A reorder inside the hand is tried first in every phase, including when no phase is set.
		if (tryMoveWithinHand(cardSprite))
			return;

		if (phase == RummyPhase.TAKE) {
			handleTakeDrop(cardSprite);
		} else if (phase == RummyPhase.DISCARD) {
			handleDiscardDrop(cardSprite);
		}
	}

	void onStockTapped(Sprite sprite) {
		// Tapping either stock sprite asks to reuse the discard pile; the phase is cleared only if
		// that succeeds.
		if (sprite == stockBottom || sprite == stockTop) {
			if (actions.reuseDiscard()) {
				clearPhase();
			}
		}
	}

	/**
	 * Handles a hand card dropped back into the hand row, left of the stock, at a new slot; it
	 * returns false otherwise, or when orderCards refuses.
	 */
	private boolean tryMoveWithinHand(CardSprite sprite) {
		Point position = sprite.getPosition();

		Hand hand = getHand(0);
		Card card = sprite.getCard();
		int oldIndex = hand.indexOfCard(card);
		if (oldIndex < 0)
			return false;

		// A drop higher than a quarter slot above the hand is not a reorder.
		if (position.y <= hand.getBounds().top - getCardSizer().getSlotHeight() / 4)
			return false;

		if (position.x >= stockBottom.getX())
			return false;

		int newIndex = findHandIndex(sprite);
		if (newIndex < 0 || newIndex == oldIndex)
			return false;

		// newIndex counts the dragged card still in the list. For example, moving from 1 to before
		// slot 4 puts the card at index 3 once it has been removed.
		if (newIndex > oldIndex) {
			newIndex -= 1;
		}

		Cards newOrder = new Cards(hand.getCards());
		newOrder.remove(oldIndex);
		newOrder.add(newIndex, card);

		if (!actions.orderCards(newOrder))
			return false;

		clearPhase();
		return true;

	}

	/**
	 * Returns the insertion index for a dropped sprite: 0 left of the first card's home, the card
	 * count past the last card's right edge, otherwise the slot after the one hit at the sprite's
	 * x and vertical middle. Returns -1 for an empty hand or a miss.
	 */
	private int findHandIndex(CardSprite sprite) {
		Hand hand = getHand(0);
		final Cards cards = hand.getCards();
		int cardCount = cards.size();
		if (cardCount == 0)
			return -1;
		Point position = sprite.getPosition();
		int pointY = position.y + sprite.getHeight() / 2;
		CardSprite firstCardSprite = hand.getSprite(0);
		CardSprite lastCardSprite = hand.getSprite(cardCount - 1);
		if (position.x < firstCardSprite.getHome().x) {
			return 0;
		} else if (position.x > lastCardSprite.getHome().x
				+ lastCardSprite.getWidth()) {
			return cardCount;
		} else {
			int newIndex = hand.findSlotAt(position.x, pointY);
			if (newIndex < 0)
				return newIndex;
			return newIndex + 1;
		}
	}

	/**
	 * In the take phase, a drop in the hand zone takes the dragged pile card into the hand at the
	 * drop point. A discard card dropped on the meld being built is offered to meldDiscard
	 * instead.
	 */
	private void handleTakeDrop(CardSprite sprite) {
		CardSizer cardSizer = getCardSizer();
		// Right of a third of a card before the stock, or more than half a card above the stock
		// row, counts as outside the hand zone.
		if (sprite.getX() >= stockBottom.getX() - cardSizer.getCardWidth() / 3
				|| sprite.getY() <= stockBottom.getY() - cardSizer.getCardHeight() / 2) {
			if (sprite == discardTop) {
				Point position = sprite.getPosition();
				int stackIndex = findMeldStackAt(position.x + cardSizer.getCardWidth() / 2,
						position.y + cardSizer.getCardHeight() / 2);
				System.err.println("tryMeld, stack=" + stackIndex + ", meldSprites.size: " + melds.size());
				// Only the last stack, the meld being built, or the new meld slot mapped to it,
				// accepts the discard.
				if (stackIndex == melds.size() - 1 && actions.meldDiscard()) {
					clearPhase();
					return;
				}
			}
			returnToHand(sprite);
			return;
		}

		int insertPosition = findHandIndex(sprite);
		// A drop the hand cannot place goes to the end of the hand.
		if (insertPosition < 0) {
			insertPosition = getHand(0).getCards().size();
		}

		if (sprite == stockTop) {
			if (actions.take(false, insertPosition)) {
				clearPhase();
				return;
			}
		} else if (sprite == discardTop) {
			if (actions.take(true, insertPosition)) {
				clearPhase();
				return;
			}
		}

		// Reached when the take is refused or when the dragged sprite is neither pile card.
		returnToHand(sprite);
	}

	private void handleDiscardDrop(CardSprite sprite) {
		System.err.println("dragDoneDiscard: " + sprite);
		// Hand cards are played onto the table; any other draggable sprite here is a card of the
		// meld being built, dragged back to the hand.
		if (getHand(0).indexOfSprite(sprite) >= 0) {
			tryDiscardActions(sprite);
		} else {
			tryUndoMeldCard(sprite);
		}
	}

	/**
	 * The first action that takes the drop wins, in the order meld, layoff, discard.
	 */
	private void tryDiscardActions(CardSprite sprite) {
		if (tryMeldCard(sprite))
			return;

		if (tryLayoff(sprite))
			return;

		if (tryDiscard(sprite))
			return;

		returnToHand(sprite);
	}

	private boolean tryMeldCard(CardSprite sprite) {
		CardSizer cardSizer = getCardSizer();
		Point position = sprite.getPosition();
		// Hit-tests the dropped card's centre.
		int stackIndex = findMeldStackAt(position.x + cardSizer.getCardWidth() / 2,
				position.y + cardSizer.getCardHeight() / 2);
		System.err.println("tryMeld, stack=" + stackIndex + ", meldSprites.size: " + melds.size());

		if (stackIndex != melds.size() - 1)
			return false;

		if (!actions.meldCard(sprite.getCard()))
			return false;

		clearPhase();
		return true;
	}

	/**
	 * Returns a card from the meld being built to the hand when it is dropped in the same hand
	 * zone that handleTakeDrop uses, at the drop index or at the end.
	 */
	private void tryUndoMeldCard(CardSprite sprite) {
		CardSizer cardSizer = getCardSizer();
		if (sprite.getX() < stockBottom.getX() - cardSizer.getCardWidth() / 3
				&& sprite.getY() > stockBottom.getY() - cardSizer.getCardHeight() / 2) {

			int insertPosition = findHandIndex(sprite);
			if (insertPosition < 0) {
				insertPosition = getHand(0).getCards().size();
			}

			if (actions.undoMeld(sprite.getCard(), insertPosition)) {
				clearPhase();
				return;
			}
		}

		returnToHand(sprite);
	}

	/**
	 * Lays a card off onto a finished meld. Returns true once it has found a valid target, even
	 * when the layoff is refused, because it has already sent the card home.
	 */
	private boolean tryLayoff(CardSprite sprite) {
		System.err.println("tryLayoff: " + sprite);

		if (!canLayoff)
			return false;

		// Only allowed while no new meld is being built.
		if (!isMeldAreaEmpty())
			return false;

		CardSizer cardSizer = getCardSizer();
		Point position = sprite.getPosition();
		int stackIndex = findMeldStackAt(position.x + cardSizer.getCardWidth() / 2,
				position.y + cardSizer.getCardHeight() / 2);
		// Index 0 up to the second to last stack; the last stack is the meld being built.
		if (stackIndex < 0 || stackIndex >= melds.size() - 1)
			return false;

		if (actions.layoff(sprite.getCard(), stackIndex)) {
			clearPhase();
		} else {
			returnToHand(sprite);
		}

		return true;
	}

	/**
	 * Discards when the card is dropped low enough, with its top no more than a quarter card above
	 * the discard row, and its centre right of the last hand card. Returns true on every path and
	 * sends the card home when it does not discard.
	 */
	private boolean tryDiscard(CardSprite sprite) {
		CardSizer cardSizer = getCardSizer();
		int pointX = sprite.getPosition().x + cardSizer.getCardWidth() / 2;
		if (sprite.getY() >= discardTop.getY() - cardSizer.getCardHeight() / 4) {
			Hand hand = getHand(0);
			final Cards cards = hand.getCards();
			int cardCount = cards.size();
			CardSprite lastCardSprite = hand.getSprite(cardCount - 1);
			if (pointX > lastCardSprite.getHome().x
					+ cardSizer.getCardWidth()) {

				Card card = sprite.getCard();
				int slot = hand.indexOfCard(card);
				if (actions.discard(card, slot)) {
					clearPhase();
				} else {
					returnToHand(sprite);
					// After a refusal, the rules run the same discard again to get the reason,
					// which picks the toast text.
					MoveResult move = rules
							.discard(0, card, slot);
					if (move instanceof MoveFailed) {
						MoveFailed failed = (MoveFailed) move;
						int resId = failed.getReason().equals("invalid meld") ? R.string.discard_fail_meld
								: R.string.discard_fail_pile;
						Toast.makeText(getContext(), resId, Toast.LENGTH_LONG)
								.show();
					}
				}
				return true;
			}

			returnToHand(sprite);
			return true;
		}

		returnToHand(sprite);
		return true;
	}

	/**
	 * Returns the first stack with a card under the point, or the last index for a hit on the new
	 * meld slot, or -1. Earlier stacks win where stacks overlap.
	 */
	private int findMeldStackAt(int x, int y) {

		int stackCount = melds.size();

		for (int i = 0; i < stackCount; i++) {
			List<CardSprite> stack = melds.get(i);
			for (CardSprite sprite : stack) {
				if (sprite.contains(x, y))
					return i;
			}
		}

		if (newMeldSlot.contains(x, y))
			return melds.size() - 1;

		return -1;
	}

	private void returnToHand(final CardSprite sprite) {
		// Flies the sprite from where it was dropped back to its home.
		SpriteLayer layer = getSpriteLayer();
		MoveAnimation anim = MoveAnimation.create(getContext(), sprite, sprite.getPosition(),
				sprite.getHome(), 300);
		Hand hand = getHand(0);
		// The target z order is read now, from the card's place in a meld stack or else its
		// current slot in the hand, and applied when the flight ends.
		int meldZOrder = findMeldZOrder(sprite);
		int zOrder = meldZOrder >= 0 ? meldZOrder : hand.getZOrder(hand.getCards().indexOf(
				sprite.getCard()));
		layer.startAnimation(anim, new Runnable() {
			@Override
			public void run() {
				sprite.setZOrder(zOrder);
				sprite.setShadowAlpha(0);
			}
		}, 0);
	}

	/**
	 * The z order of a card at rest in its meld stack, as layoutMeldStack gives it, or -1 for a
	 * card in no stack.
	 */
	private int findMeldZOrder(CardSprite sprite) {
		for (int stack = 0; stack < melds.size(); stack++) {
			int i = melds.get(stack).indexOf(sprite);
			if (i >= 0)
				return stack * 100 + i;
		}
		return -1;
	}

	/**
	 * Centre of the player's card sprite at the given slot.
	 */
	public Point getHandSlot(int slot) {
		CardSprite sprite = getHand(0).getSprite(slot);
		return sprite.getCenter();
	}

	/**
	 * Where the next card of a stack lands: the centre of its last card, or the new meld slot when
	 * the stack is empty.
	 */
	public Point getMeldTailPosition(int stack) {
		List<CardSprite> meldSprites = melds.get(stack);
		if (meldSprites.isEmpty()) {
			return newMeldSlot.getCenter();
		}
		CardSprite meldSprite = meldSprites.get(meldSprites.size() - 1);
		return meldSprite.getCenter();
	}

	/**
	 * Rebuilds all meld sprites without animation and always ends with one stack for the meld
	 * being built, empty when newMeld is empty.
	 */
	public void setMelds(List<Cards> meldCards, Cards newMeld) {
		SpriteLayer layer = getSpriteLayer();
		for (List<CardSprite> meld : melds) {
			for (CardSprite sprite : meld) {
				// The old sprites are removed from the layer before the lists are dropped.
				layer.removeSprite(sprite);
			}
		}
		melds.clear();

		for (Cards cards : meldCards) {
			addMeld(cards);
		}

		if (newMeld.isEmpty()) {
			addMeld(new Cards());
		} else {
			addMeld(newMeld);
		}

		layoutMelds();
	}

	/**
	 * Creates a sprite for each card, adds it to the layer and appends the stack at the end of
	 * melds.
	 */
	private void addMeld(Cards cards) {
		SpriteLayer layer = getSpriteLayer();
		CardSizer cardSizer = getCardSizer();

		List<CardSprite> stackSprites = new ArrayList<CardSprite>();
		for (Card card : cards) {
			final CardSprite sprite = new CardSprite(cardSizer, card);
			layer.addSprite(sprite);
			stackSprites.add(sprite);
		}
		melds.add(stackSprites);
	}

	/**
	 * Moves the top card of the chosen pile into a hand at the given slot, flying it from the pile
	 * sprite's current position, which may be where the player dragged it.
	 */
	public void animateTake(final int player, boolean discard, Card card,
			final int slot, final int score) {
		CardSprite sourceSprite;
		Card takenCard;

		if (discard) {
			sourceSprite = discardTop;
			takenCard = sourceSprite.getCard();
			// The discard sprite now shows the card beneath, so the pile does not look empty
			// during the flight.
			sourceSprite.setCard(discardBottom.getCard());
		} else {
			sourceSprite = stockTop;
			takenCard = sourceSprite.getCard();
		}

		Point startPosition = sourceSprite.getPosition();
		// Snaps the dragged pile sprite back to its home and resting z order and shadow.
		sourceSprite.moveHome();
		sourceSprite.setZOrder(-1);
		sourceSprite.setShadowAlpha(0);

		int duration = getAnimationSpeed().pickDuration(50, 1000);
		// The stock sprite's card is not changed here; setStockCount updates it.
		getHand(player).addCard(slot, takenCard, startPosition, card, duration, 0);

		if (player == 0) {
			Runnable r = new Runnable() {
				@Override
				public void run() {
					showValue(player, score);
				}
			};
			getUiExecutor().execute(r);
		}
	}

	/**
	 * Moves the cards at the given slots from the hand into a new finished stack. Clones fly to
	 * the table, and hidden cards turn over to the revealed card halfway through.
	 */
	public void animateMeldFromHand(int player, Cards cards,
			List<Integer> slots) {
		SpriteLayer layer = getSpriteLayer();
		Hand hand = getHand(player);
		int duration = getAnimationSpeed().pickDuration(50, 1000);

		List<CardSprite> stackSprites = new ArrayList<CardSprite>();
		int cardCount = slots.size();
		for (int i = 0; i < cardCount; i++) {
			Card revealedCard = cards.get(i);
			CardSprite card = hand.getSprite(slots.get(i));
			CardSprite temp = (CardSprite) card.clone();
			stackSprites.add(temp);
			if (temp.getCard().isHidden()) {
				TurnCardAnimation turnCard = new TurnCardAnimation(temp,
						revealedCard, duration);
				layer.startAnimation(turnCard, null, duration / 2);
			}
			layer.addSprite(temp);
		}
		hand.removeCards(slots, duration, 0);

		// melds.size() >= 1
		melds.add(melds.size() - 1, stackSprites);
		layoutMeldStacks(true, 0);
	}

	/**
	 * Moves one hand card into the meld being built and reorders that stack to follow meld.
	 */
	public void animateMeldCard(int player, Card card, int slot,
			Cards meld, boolean addNew) {
		SpriteLayer layer = getSpriteLayer();
		Hand hand = getHand(player);
		int duration = getAnimationSpeed().pickDuration(50, 1000);

		CardSprite original = hand.getSprite(slot);
		CardSprite temp = (CardSprite) original.clone();
		original.setShadowAlpha(0);

		if (temp.getCard().isHidden()) {
			TurnCardAnimation turnCard = new TurnCardAnimation(temp, card,
					duration);
			layer.startAnimation(turnCard, null, duration / 2);
		}
		layer.addSprite(temp);

		hand.removeCard(slot, duration, 0);

		List<CardSprite> meldSprites = melds.get(melds.size() - 1);
		meldSprites.add(temp);
		// For each card of meld in order, the first unclaimed sprite with an equal card is moved
		// back into the stack, so duplicate cards are paired one to one.
		List<CardSprite> tempSprites = new ArrayList<CardSprite>(meldSprites);
		meldSprites.clear();
		for (Card meldCard : meld) {
			Iterator<CardSprite> it = tempSprites.iterator();
			while (it.hasNext()) {
				CardSprite sprite = it.next();
				if (sprite.getCard().equals(meldCard)) {
					it.remove();
					meldSprites.add(sprite);
					break;
				}
			}
		}

		// addNew starts an empty stack, turning the current one into a finished meld.
		if (addNew) {
			addMeld(new Cards());
		}

		layoutMeldStacks(true, 0);
	}

	/**
	 * Moves the top discard into the meld being built, flying a clone while discardTop goes home
	 * showing the card beneath.
	 */
	public void animateTakeDiscard(final int player, Cards meld) {
		CardSprite startSprite = (CardSprite) discardTop.clone();

		discardTop.setCard(discardBottom.getCard());
		discardTop.moveHome();
		discardTop.setZOrder(-1);
		discardTop.setShadowAlpha(0);

		getSpriteLayer().addSprite(startSprite);
		melds.get(melds.size() - 1).add(startSprite);
		layoutMeldStacks(true, 0);
	}

	/**
	 * Flies a card from the meld being built back into a hand at the given slot; a hand other than
	 * the player's gets it as HIDDEN.
	 */
	public void animateUndoMeldCard(final int player, Card card, final int slot) {
		SpriteLayer layer = getSpriteLayer();
		final Hand hand = getHand(player);
		CardSprite sourceSprite = findSpriteForCard(card);

		Card realCard;
		if (player != 0) {
			realCard = Card.HIDDEN;
		} else {
			realCard = card;
		}

		Point start = sourceSprite.getPosition();
		Point end = hand.getCardOrigin();
		int slowSpeed = MoveAnimation.computeDuration(getContext(), start, end, 10000);
		int fastSpeed = MoveAnimation.computeDuration(getContext(), start, end, 200);
		int duration = getAnimationSpeed().pickDuration(slowSpeed, fastSpeed);

		hand.addCard(slot, card, start, realCard, duration, 0);
		layer.removeSprite(sourceSprite);
		melds.get(melds.size() - 1).remove(sourceSprite);
		layoutMeldStacks(true, 0);
	}

	/**
	 * First sprite of the meld being built whose card equals the given one, or null.
	 */
	private CardSprite findSpriteForCard(Card card) {
		List<CardSprite> meldSprites = melds.get(melds.size() - 1);
		for (CardSprite sprite : meldSprites) {
			if (sprite.getCard().equals(card)) {
				return sprite;
			}
		}
		return null;
	}

	/**
	 * Lays a hand card off onto a finished stack, putting its sprite at the index the card has in
	 * the updated meld.
	 */
	public void animateAddToMeld(final int handPlayer, Card card,
			final int slot, final int stack, Cards meld) {
		SpriteLayer layer = getSpriteLayer();
		Hand hand = getHand(handPlayer);
		int duration = getAnimationSpeed().pickDuration(50, 1000);
		CardSprite original = hand.getSprite(slot);
		CardSprite temp = (CardSprite) original.clone();

		original.setShadowAlpha(0);
		// The clone shows a shadow while it flies; moveSprite's completion clears it.
		temp.setShadowAlpha(255);
		layer.addSprite(temp);
		if (temp.getCard().isHidden()) {
			TurnCardAnimation turnCard = new TurnCardAnimation(temp, card,
					duration);
			layer.startAnimation(turnCard, null, duration / 2);
		}
		hand.removeCard(slot, duration, 0);

		int offset = meld.indexOf(card);

		melds.get(stack).add(offset, temp);
		layoutMeldStacks(true, 0);
	}

	/**
	 * Plays a hand card onto the discard pile. The old top card moves down into discardBottom, and
	 * discardTop flies in from the hand slot showing the new card.
	 */
	public void animateDiscardToPile(final int handPlayer, Card card,
			final int slot) {

		discardBottom.setCard(discardTop.getCard());
		Hand hand = getHand(handPlayer);
		CardSprite source = hand.getSprite(slot);
		source.setShadowAlpha(0);

		Card discardCard = source.getCard();
		discardTop.setCard(discardCard);
		discardTop.setShadowAlpha(255);
		// A z order of 1000 keeps the flying card above the table; it returns to -1 when the
		// flight ends.
		discardTop.setZOrder(1000);

		Point start = source.getPosition();
		int duration = getAnimationSpeed().pickDuration(50, 1000);
		MoveAnimation anim = new MoveAnimation(discardTop, start,
				discardBottom.getPosition(), duration);

		SpriteLayer layer = getSpriteLayer();
		layer.startAnimation(anim, new Runnable() {
			@Override
			public void run() {
				discardTop.setShadowAlpha(0);
				discardTop.setZOrder(-1);
			}
		}, 0);

		// The hand closes its gap in a quarter of the flight time; a hidden card starts turning
		// when that ends and turns over half the flight time.
		int handAnim = duration / 4;
		hand.removeCard(slot, handAnim, 0);
		if (discardCard.isHidden()) {
			TurnCardAnimation turnCard = new TurnCardAnimation(discardTop, card,
					duration / 2);
			layer.startAnimation(turnCard, null, handAnim);
		}
	}

	public void setPileCards(Card discardTopCard, Card discardBottomCard) {
		discardTop.setCard(discardTopCard);
		discardBottom.setCard(discardBottomCard);
	}

	public void showValue(int player, int value) {
		getHand(player).setLabel(String.valueOf(value));
	}

	public void showMove(int player, int from, int to) {
		getHand(player).setLabel(from + " -> " + to);
		// Labels are made visible here, unlike showValue.
		setLabelsVisible(true);
	}

	public void showCards(Cards cards, int score) {
		getHand(0).animateCards(cards, getAnimationSpeed().pickDuration(50, 500));
	}

	/**
	 * Sets the stock count text, red when highlighted and black otherwise, and the pile sprites: 0
	 * cards clears stockTop, so enterTakePhase leaves it undraggable, and shows bottom EMPTY; 1
	 * card shows top HIDDEN and bottom EMPTY; 2 or more show both HIDDEN.
	 */
	public void setStockCount(int count, boolean highlight) {
		stockCountLabel.setText(getResources().getString(R.string.stockCount, count));
		Paint paint = stockCountLabel.getTextPaint();

		if (highlight) {
			paint.setColor(Color.RED);
		} else {
			paint.setColor(Color.BLACK);
		}

		if (count == 0) {
			stockTop.setCard(null);
			stockBottom.setCard(Card.EMPTY);
		} else if (count == 1) {
			stockTop.setCard(Card.HIDDEN);
			stockBottom.setCard(Card.EMPTY);
		} else {
			stockTop.setCard(Card.HIDDEN);
			stockBottom.setCard(Card.HIDDEN);
		}
		// The text width may change, so the label is centred again.
		layoutStockCount();
		invalidate();
	}

	/**
	 * Outlines the meld being built with a rounded red frame, one card wide, from its first card's
	 * home top to its last card's home bottom. Home positions are used, so the frame marks where
	 * the cards rest even while they fly.
	 */
	@Override
	protected void drawOverlay(Canvas canvas) {
		super.drawOverlay(canvas);
		if (!isMeldAreaEmpty()) {
			List<CardSprite> meldSprites = melds.get(melds.size() - 1);

			CardSizer cardSizer = getCardSizer();
			int cardHeight = cardSizer.getCardHeight();
			int cardWidth = cardSizer.getCardWidth();

			float r = sizer.dpToPx(3.0F);
			float strokeWidth = sizer.dpToPx(2);
			float borderWidth = sizer.dpToPx(1);

			strokePaint.setStrokeWidth(strokeWidth);
			CardSprite firstSprite = meldSprites.get(0);
			CardSprite lastSprite = meldSprites.get(meldSprites.size() - 1);
			Point firstPosition = firstSprite.getHome();
			Point lastPosition = lastSprite.getHome();

			float y0 = firstPosition.y;
			float y1 = lastPosition.y + cardHeight;
			float x0 = firstPosition.x;
			float x1 = firstPosition.x + cardWidth;
			// The frame stands off by the stroke plus a 1 dp border, for example 2 dp + 1 dp = 3
			// dp on each side.
			float d = strokeWidth + borderWidth;

			highlightRect.set(x0 - d, y0 - d, x1 + d, y1 + d);

			canvas.drawRoundRect(highlightRect, r, r, strokePaint);
		}
	}

	public Point getDiscardPosition() {
		return discardBottom.getCenter();
	}

	public Point getStockPosition() {
		return stockBottom.getCenter();
	}

	/**
	 * Searches only the meld being built and compares by reference, so the caller must pass the
	 * same Card instance the sprite holds; returns null if none matches.
	 */
	public Point getSpritePosition(Card card) {
		List<CardSprite> cardSprites = melds.get(melds.size() - 1);
		for (CardSprite candidate : cardSprites) {
			if (candidate.getCard() == card) {
				return candidate.getCenter();
			}
		}
		return null;
	}
}
