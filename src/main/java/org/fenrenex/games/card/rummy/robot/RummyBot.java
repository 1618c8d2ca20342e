package org.fenrenex.games.card.rummy.robot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

import org.fenrenex.card.Card;
import org.fenrenex.card.CardComparator;
import org.fenrenex.card.Cards;
import org.fenrenex.card.Face;
import org.fenrenex.card.Suit;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.robot.Robot;
import org.fenrenex.games.card.rummy.RummyDifficulty;
import org.fenrenex.games.card.rummy.RummyOptions;
import org.fenrenex.games.card.rummy.RummyPhase;
import org.fenrenex.games.card.rummy.RummyRules;
import org.fenrenex.games.card.rummy.RummyVariant;
import org.fenrenex.games.card.rummy.model.RummyModel;
import org.fenrenex.games.card.rummy.move.Discard;
import org.fenrenex.games.card.rummy.move.ExchangeJoker;
import org.fenrenex.games.card.rummy.move.Layoff;
import org.fenrenex.games.card.rummy.move.MeldCard;
import org.fenrenex.games.card.rummy.move.ReuseDiscard;
import org.fenrenex.games.card.rummy.move.Take;
import org.fenrenex.games.card.rummy.move.UndoMeldCard;
import org.fenrenex.util.RandomGenerator;

public class RummyBot implements Robot {

	public class SearchState {

		public Cards left;

		public int jokers;

		public List<Cards> runs;

		public List<Cards> sets;

		public Cards dead;

		/**
		 * Points of the dead cards. Unused jokers add nothing.
		 */
		public int value;

		public SearchState() {
		}

		/**
		 * left and dead are copied because the search mutates them. The run and set lists are new
		 * but share their Cards, which are never changed once added.
		 */
		public SearchState(SearchState t) {
			left = new Cards(t.left);
			jokers = t.jokers;
			runs = new ArrayList<Cards>();
			runs.addAll(t.runs);
			sets = new ArrayList<Cards>();
			sets.addAll(t.sets);
			dead = new Cards(t.dead);
			value = t.value;
		}

		@Override
		public String toString() {
			return "{left=" + left + ",j=" + jokers + ",dead=" + dead + ",runs=" + runs + ",sets=" + sets + ",v=" + value + "}";
		}
	}

	/**
	 * Shared joker that fills the joker slots of generated melds.
	 */
	private static final Card blankCard = Card.createJoker();

	private int nodeCount;

	private int bestDeadwood;

	private final RummyModel model;

	private final int playerIndex;

	private final RummyDifficulty difficulty;

	private final RummyRules evaluator;

	public RummyBot(final RummyModel model, final int playerIndex, final boolean isUserComputer) {
		this.model = model;
		this.playerIndex = playerIndex;

		RummyOptions options = (RummyOptions) model.getGameOptions();
		RummyVariant variant = options.getVariant();
		// A computer-controlled user always plays at HARD.
		this.difficulty = isUserComputer ? RummyDifficulty.HARD : variant.getDifficulty();
		this.evaluator = new RummyRules(model);
	}

	@Override
	public Move nextMove() {
		Move result;
		if (model.getPhase() == RummyPhase.DISCARD)
			// discard
			result = discardMove();
		else
			// take
			result = takeOrReuseMove();
		return result;
	}

	private Move discardMove() {
		// Cards in the meld in progress count as hand, so the search can keep them or undo them.
		Cards hand = new Cards(model.getHand(playerIndex));
		Cards newMeld = model.getNewMeld();
		hand.addAll(newMeld);
		RummyOptions options = model.getOptions();
		if (options.isMultipleMelds() || !model.isMeldedThisTurn()) {

			SearchState best = search(hand);

			// we prefer runs first
			if (!best.runs.isEmpty())
				return meldMove(best.runs.get(0));

			if (!best.sets.isEmpty())
				// that's all, we'll take the first meld
				return meldMove(best.sets.get(0));
		}

		// A meld still in progress here is not wanted, so it is taken back before any other move.
		if (!newMeld.isEmpty())
			// we have a meld in progress - undo it
			return undoMeldMove(newMeld.get(0));

		// try to exchange joker
		if (options.isWildCards()) {
			Move m = jokerExchangeMove();
			if (m != null)
				return m;
		}

		// try to layoff
		Move m = layoffMove();
		if (m != null)
			return m;

		// discard best card
		int index = chooseDiscardIndex(hand);
		Card c = hand.get(index);
		return new Discard(c, index);
	}

	/**
	 * Steers the meld in progress toward best. A laid card missing from best is undone first;
	 * otherwise the next card of best is melded from the hand.
	 */
	private Move meldMove(Cards best) {
		Cards newMeld = model.getNewMeld();
		if (!newMeld.isEmpty()) {
			// we have already something in progress
			Cards left = new Cards(best);
			for (Card c : newMeld) {
				if (!best.contains(c))
					// we have to undo
					return undoMeldMove(c);
				left.remove(c);
			}

			Card card = left.get(0);
			return new MeldCard(card, model.getHand(playerIndex).indexOf(card));
		} else
			// start new meld, a run in run order
			return evaluator.createMeld(playerIndex, evaluator.arrangeMeld(best));
	}

	/**
	 * undo the given card from my meld, putting it at hand index 0
	 */
	private Move undoMeldMove(Card first) {
		return new UndoMeldCard(first, 0);
	}

	/**
	 * Tries every hand card but a joker (a swap that changes nothing) in every joker slot. The
	 * first swap for which evaluator.totalPoints scores the meld at 0 is played. t is reused, since
	 * each try overwrites the same slot.
	 */
	private Move jokerExchangeMove() {
		Cards hand = model.getHand(playerIndex);
		int handSize = hand.size();

		List<Cards> melds = model.getMelds();
		for (int i = 0; i < melds.size(); i++) {
			Cards meld = melds.get(i);
			for (int j = 0; j < meld.size(); j++) {
				if (meld.get(j).isJoker()) {
					Cards t = new Cards(meld);
					for (int k = 0; k < handSize; k++) {
						Card card = hand.get(k);
						t.replace(j, card);
						if (!card.isJoker() && evaluator.totalPoints(t) == 0)
							return new ExchangeJoker(card, k, i);
					}
				}
			}
		}
		return null;
	}

	private Move layoffMove() {
		RummyOptions options = model.getOptions();
		// With layoff-after-meld, laying off is allowed only while the hand is under the limit.
		if (!model.isHandUnderLimit(playerIndex) && options.isLayoffAfterMeld())
			return null;

		return findLayoff();
	}

	/**
	 * Tries each hand card at the front and at the end of each meld. The first card that gives a
	 * valid meld is laid off.
	 */
	private Move findLayoff() {
		Cards hand = new Cards(model.getHand(playerIndex));

		int handSize = hand.size();
		List<Cards> melds = model.getMelds();
		boolean aceHigh = model.getOptions().isAceHighOrLow();
		for (int i = 0; i < melds.size(); i++) {
			Cards meld = melds.get(i);

			Cards t1 = new Cards(Card.PLACEHOLDER);
			t1.addAll(meld);
			Cards t2 = new Cards(meld);
			t2.add(Card.PLACEHOLDER);

			final int t2Index = t2.size() - 1;

			for (int j = 0; j < handSize; j++) {
				Card card = hand.get(j);
				t1.replace(0, card);
				t2.replace(t2Index, card);
				if (RummyRules.isValidMeld(t1, aceHigh) || RummyRules.isValidMeld(t2, aceHigh))
					return new Layoff(card, j, i);
			}
		}
		return null;
	}

	int chooseDiscardIndex(Cards hand) {
		int n = hand.size();
		int[] delta = new int[n];
		int[] leftRuns = new int[n];
		// Every index sharing the best index's leftRuns value becomes a candidate. The best index
		// is always among them, so candidateCount is at least 1.
		int bestIndex = evaluateDiscards(hand, delta, leftRuns);
		int bestLeftRuns = leftRuns[bestIndex];

		List<Integer> discardCandidates = new ArrayList<Integer>();
		for (int i = 0; i < n; i++) {
			if (bestLeftRuns == leftRuns[i])
				discardCandidates.add(i);
		}

		int candidateCount = discardCandidates.size();

		if (difficulty == RummyDifficulty.HARD) {
			// among cards held more than once, use the one with most points
			int[] histogram = new int[53];
			// card.getIndex() must stay below 53. Only the candidate cards are counted.
			countRanks(hand.select(discardCandidates), histogram);
			int rankWinner = -1;
			int rankWinnerPoints = Integer.MIN_VALUE;
			for (int i = 0; i < candidateCount; i++) {
				int index = discardCandidates.get(i);
				Card card = hand.get(index);
				int count = histogram[card.getIndex()];
				if (count > 1) {
					int points = evaluator.getCardValue(card);
					if (points > rankWinnerPoints) {
						rankWinner = index;
						rankWinnerPoints = points;
					}
				}
			}

			if (rankWinner >= 0)
				return rankWinner;
		}

		// now minimize by points statistics

		// we search for discard for next possible drawings
		Cards possibleNewCards = Cards.createDeck();
		possibleNewCards.removeAll(hand);
		// remove also all melded cards
		for (Cards meld : model.getMelds()) {
			possibleNewCards.removeAll(meld);
		}

		pruneCandidates(hand, possibleNewCards);

		int discardIndex = 0;
		int bestPoints = Integer.MAX_VALUE;
		for (int i = 0; i < candidateCount; i++) {

			// Skipping starts only after one candidate is scored, so discardIndex always names a
			// scored card. EASY skips for r > 50 (49 of 100 values), MEDIUM for r > 90 (9 of 100).
			if (bestPoints != Integer.MAX_VALUE) {
				// below hard mode, randomly skip some candidates
				if (difficulty != RummyDifficulty.HARD) {
					int r = model.getPlayer(playerIndex).getRandomGenerator().nextInt(100);

					if (difficulty == RummyDifficulty.EASY) {
						if (r > 50)
							continue;
					} else if (difficulty == RummyDifficulty.MEDIUM) {
						if (r > 90)
							continue;
					}

				}
			}

			int index = discardCandidates.get(i);
			Card card = hand.get(index);

			// Sums minimal deadwood over every unseen card that could replace this one, minus the
			// card's points per draw; lower is better. Example: 10 possible cards, summed deadwood
			// 150, card worth 8: 150 - 80 = 70.
			int points = 0;
			Cards work = new Cards(hand);

			for (Card newCard : possibleNewCards) {

				work.set(index, newCard);

				Cards prepared = prepareHand(work);

				points += evaluator.findDeadwood(prepared);
			}

			// now scale the points according to actual deadwood
			int possibleNewCardSize = possibleNewCards.size();
			if (possibleNewCardSize == 0)
				// special case, we already know all cards
				// use negative card points as delta
				points = -evaluator.getCardValue(card);
			else
				// expectancy (edge of new card)
				points -= evaluator.getCardValue(card) * possibleNewCardSize;

			if (points < bestPoints) {
				bestPoints = points;
				discardIndex = index;
			}

		}
		return discardIndex;
	}

	private Move takeOrReuseMove() {
		boolean doTake = false;

		Cards hand = new Cards(model.getHand(playerIndex));

		Cards discard = model.getDiscard();
		if (!discard.isEmpty()) {
			Card top = discard.getTop();
			// A joker on the discard pile is always taken.
			if (top.isJoker())
				return new Take(true, hand.size());

			// Both deadwood figures include this extra joker, so the two hands compare at the same
			// size.
			hand.add(Card.createJoker());
			Cards prepared = prepareHand(hand);

			int deadwood = evaluator.findDeadwood(prepared);

			hand.add(top);
			int discardIndex = chooseDiscardIndex(hand);
			Card discarded = hand.remove(discardIndex);
			int betterDeadwood = evaluator.findDeadwood(prepareHand(hand));

			// Take only if the deadwood drop beats the points gained by the swap. Example:
			// deadwood falling from 20 to 8 with a 10-point discard for a 3-point top card gives
			// 12 > 7, so take.
			doTake = (deadwood - betterDeadwood) > Math.max(0, evaluator.getCardValue(discarded) - evaluator.getCardValue(top));

			if (doTake) {
				// introduce some randomness when taking, based on difficulty
				RandomGenerator random = model.getPlayer(playerIndex).getRandomGenerator();
				// EASY keeps a take for 21 of 100 values, MEDIUM for 76. HARD has no case and
				// keeps the decision.
				switch (difficulty) {
					case EASY:
						// take every xx-th opportunity
						doTake = random.nextInt(100) <= 20;
						break;
					case MEDIUM:
						// take every xx-th opportunity
						doTake = random.nextInt(100) <= 75;
						break;
				}
			}
		}

		// The discard pile is reused only when nothing is taken and the stock is empty.
		if (!doTake && model.getStockSize() == 0)
			return new ReuseDiscard();

		return new Take(doTake, model.getHand(playerIndex).size());
	}

	/**
	 * Like search, but returned as a flat hand in collectHand order, for findDeadwood.
	 */
	Cards prepareHand(Cards hand) {
		int jokerCount = 0;
		nodeCount = 0;
		Cards left = new Cards(hand);
		// remove jokers and count instead

		for (Iterator<Card> iter = left.iterator(); iter.hasNext();) {
			Card cc = iter.next();
			if (cc.isJoker()) {
				jokerCount++;
				iter.remove();
			}
		}

		Collections.sort(left, new CardComparator(true));
		SearchState st = new SearchState();
		st.left = left;
		st.jokers = jokerCount;
		st.dead = new Cards();
		st.runs = new ArrayList<Cards>();
		st.sets = new ArrayList<Cards>();
		bestDeadwood = Integer.MAX_VALUE;

		st = solve(st);

		return collectHand(st);
	}

	/**
	 * Remove not useful cards from candidate list
	 */
	private void pruneCandidates(Cards hand, Cards candidates) {
		// count the faces in hand; candidates of a face held twice are kept

		int[] faceCount = new int[Face.values().length];
		for (Card card : hand) {
			if (!card.isWild())
				faceCount[card.getFace().ordinal()]++;
		}

		boolean aceHigh = ((RummyOptions) model.getGameOptions()).isAceHighOrLow();

		for (Iterator<Card> iter = candidates.iterator(); iter.hasNext();) {
			Card test = iter.next();
			Face testFace = test.getFace();
			if (faceCount[testFace.ordinal()] >= 2)
				continue;
			else {
				Suit testSuit = test.getSuit();

				// remove cards which cannot be in set or run in the next
				// round, because neighbouring cards are not in hand
				// only extremes are important, other neighbours are in
				// candidates
				Face higherTestFace = RummyRules.nextFace(testFace, aceHigh);
				Face lowerTestFace = RummyRules.previousFace(testFace, aceHigh);

				boolean hasHigherNeighbour = higherTestFace != null ? hand.contains(Card.valueOf(higherTestFace, testSuit)) : false;
				boolean hasLowerNeighbour = lowerTestFace != null ? hand.contains(Card.valueOf(lowerTestFace, testSuit)) : false;

				if (hasHigherNeighbour) {
					// we can form run only if either lower or super higher
					// neighbour is in hand
					if (!hasLowerNeighbour) {
						Face superHigherFace = RummyRules.nextFace(higherTestFace, aceHigh);
						if (superHigherFace == null)
							iter.remove();
						else {
							boolean hasSuperHigherNeighbour = hand.contains(Card.valueOf(superHigherFace, testSuit));
							if (!hasSuperHigherNeighbour)
								iter.remove();
						}
					}
				} else {
					// higher neighbour is not in hand
					if (!hasLowerNeighbour) {
						iter.remove();
					} else {
						// check super lower
						Face superLowerTestFace = RummyRules.previousFace(lowerTestFace, aceHigh);
						if (superLowerTestFace == null)
							iter.remove();
						else {
							boolean hasSuperLowerNeighbour = hand.contains(Card.valueOf(superLowerTestFace, testSuit));
							if (!hasSuperLowerNeighbour)
								iter.remove();
						}
					}
				}

			}
		}
	}

	private void countRanks(Cards hand, int[] histogram) {
		for (Card card : hand) {
			int rank = card.getIndex();
			histogram[rank]++;
		}
	}

	private int evaluateDiscards(Cards hand, int[] delta, int[] leftRuns) {

		int result = 0;

		Card discardedCard = model.getDiscardCard();
		int n = hand.size();
		// bestDeadwood serves as the running minimum here. If no card qualifies, index 0 is
		// returned.
		bestDeadwood = Integer.MAX_VALUE;
		for (int i = 0; i < n; i++) {
			Cards work = new Cards(hand);
			Card c = work.remove(i);
			int deadWood;
			// The card from model.getDiscardCard() and jokers get huge deadwood and leftRuns n +
			// 1, so they never become the best index.
			if (c.equals(discardedCard) || c.isJoker()) {
				deadWood = Integer.MAX_VALUE >> 2;
				leftRuns[i] = n + 1;
			} else {

				deadWood = evaluator.findDeadwood(work);
				leftRuns[i] = evaluator.getBestUsed();

				// card could be good also on meld
				if (canLayoffAnywhere(c)) {
					// increase deadwood, but make possible to compare
					// if two different cards can go on meld, the one
					// with lower points is better as deadwood
					deadWood += 500;
					leftRuns[i]++;
				}

				if (deadWood < bestDeadwood) {
					bestDeadwood = deadWood;
					result = i;
				}

			}

			delta[i] = deadWood;
		}

		return result;
	}

	private boolean canLayoffAnywhere(Card test) {
		List<Cards> melds = model.getMelds();
		boolean aceHigh = model.getOptions().isAceHighOrLow();
		for (int i = 0; i < melds.size(); i++) {
			Cards meld = melds.get(i);

			Cards t1 = new Cards(Card.PLACEHOLDER);
			t1.addAll(meld);
			Cards t2 = new Cards(meld);
			t2.add(Card.PLACEHOLDER);

			final int t2Index = t2.size() - 1;

			t1.replace(0, test);
			t2.replace(t2Index, test);
			if (RummyRules.isValidMeld(t1, aceHigh) || RummyRules.isValidMeld(t2, aceHigh))
				return true;
		}
		return false;
	}

	/**
	 * Get minimal deadwood and sets and runs
	 */
	public SearchState search(Cards hand) {

		int jokerCount = 0;
		nodeCount = 0;
		Cards left = new Cards(hand);
		Collections.sort(left, new CardComparator(true));
		// remove jokers and count instead
		for (Iterator<Card> iter = left.iterator(); iter.hasNext();) {
			if (iter.next().isJoker()) {
				iter.remove();
				jokerCount++;
			}
		}

		SearchState st = new SearchState();
		st.left = left;
		st.jokers = jokerCount;
		st.dead = new Cards();
		st.runs = new ArrayList<Cards>();
		st.sets = new ArrayList<Cards>();
		bestDeadwood = Integer.MAX_VALUE;
		return solve(st);
	}

	/**
	 * Branch-and-bound search: each level removes the first card of left and tries it as deadwood,
	 * at the head of a run, or in a set. A branch returns null once its deadwood reaches
	 * bestDeadwood, ties included, so every caller must accept null.
	 */
	private SearchState solve(SearchState a) {
		if (a.left.isEmpty()) {
			return recordLeaf(a);
		}

		int value = getValue(a);
		if (value >= bestDeadwood) {
			// nothing to change there
			return null;
		}

		// This mutates a.left. Each caller passes a state of its own (a fresh copy or the root),
		// so sibling branches are unaffected.
		Card card1 = a.left.remove(0);

		SearchState b = solveWith(a, card1);

		// low card: also try runs starting with the ace of the same suit
		Face card1Face = card1.getFace();
		// For a card below FIVE, the ace of its suit is taken out of left and card1 is put back in
		// front, so findRuns can build runs headed by that ace that include card1.
		if (!a.left.isEmpty() && card1Face.compareTo(Face.FIVE) < 0) {
			Card ace = new Card(Face.ACE, card1.getSuit());
			// check if we actually have this card
			if (a.left.remove(ace)) {
				a.left.add(0, card1);
				List<Cards> runs = findRuns(a.left, a.jokers, ace, model.getOptions().isAceHighOrLow());
				for (Cards run : runs) {
					SearchState c = extend(a, run, ace, true);
					if (c != null && !(b != null && c.value >= b.value))
						b = c;
				}
			}
		}

		return b;
	}

	private int getValue(SearchState a) {
		return a.value;
	}

	private SearchState solveWith(SearchState a, Card card) {
		SearchState b = takeCard(a, card);

		if (!a.left.isEmpty()) {
			// extend with runs
			List<Cards> runs = findRuns(a.left, a.jokers, card, model.getOptions().isAceHighOrLow());
			for (Cards run : runs) {
				SearchState c = extend(a, run, card, true);
				if (c != null && !(b != null && c.value >= b.value))
					b = c;
			}
		}

		// At most two sets are formed per hand.
		if (a.sets.size() < 2) {
			List<Cards> sets = findSets(a.left, a.jokers, card);
			for (Cards set : sets) {
				SearchState c = extend(a, set, card, false);
				if (c != null && !(b != null && c.value >= b.value))
					b = c;
			}

		}

		return b;
	}

	private SearchState takeCard(SearchState a, Card card) {
		// just move card to dead
		SearchState b = new SearchState(a);
		b.dead.add(card);
		b.value += evaluator.getCardValue(card);
		return solve(b);
	}

	/**
	 * card itself is skipped because solve already removed it from left. Each joker slot uses up
	 * one counted joker.
	 */
	private SearchState extend(SearchState a, Cards meld, Card card, boolean run) {
		SearchState b = new SearchState(a);
		for (Card c : meld) {
			if (!c.equals(card)) {
				if (c.isJoker())
					b.jokers--;
				else
					b.left.remove(c);
			}
		}
		if (run)
			b.runs.add(meld);
		else
			b.sets.add(meld);

		return solve(b);
	}

	/**
	 * Builds runs downward from card, at most five cards long, and returns every prefix of three
	 * or more. It reads left from index 0 and stops at the first card of another suit or at a gap
	 * it cannot bridge. So left must hold the lower cards of card's suit first, in descending face
	 * order, and must not be empty. Example: nine of hearts, left starting eight and six of
	 * hearts, one joker: 9 8 joker, then 9 8 joker 6.
	 */
	public static List<Cards> findRuns(Cards left, int jokerCount, Card card, boolean aceHigh) {
		int n = left.size();
		List<Cards> result = new ArrayList<Cards>();
		Suit suit = card.getSuit();
		Face face = card.getFace();
		int index = 0;

		// With two jokers, a face above QUEEN may also head joker, joker, card.
		if (jokerCount >= 2 && face.compareTo(Face.QUEEN) > 0) {
			// two jokers followed by a face above the queen
			result.add(new Cards(blankCard, blankCard, card));
		}
		Cards run = new Cards(card);
		Card nextCard = left.get(index);
		if (nextCard.getSuit() != suit)
			// this will not be found
			return result;

		do {
			face = RummyRules.previousFace(face, aceHigh);
			if (face == null)
				break;
			if (face == nextCard.getFace()) {
				run.add(nextCard);
				if (run.size() >= 3)
					result.add(new Cards(run));
				index++;
				if (index >= n)
					break;
				nextCard = left.get(index);
				if (nextCard.getSuit() != suit)
					break;
			} else if (jokerCount > 0) {
				jokerCount--;
				run.add(blankCard);
				if (run.size() >= 3)
					result.add(new Cards(run));
			} else
				break;
		} while (run.size() < 5);

		// try filling with jokers down
		while (face != null && jokerCount > 0 && run.size() < 5) {
			jokerCount--;
			run.add(blankCard);
			if (run.size() >= 3)
				result.add(new Cards(run));
		}

		return result;
	}

	/**
	 * Sets join card with other cards of its face found in left: every pair of two other suits,
	 * all four suits once three others are present, and, with a joker, card plus one other plus a
	 * joker. The set cards are new Card objects, so removing them from left relies on Card
	 * equality.
	 */
	private List<Cards> findSets(Cards left, int jokerCount, Card card) {
		List<Cards> result = new ArrayList<Cards>();
		Face face = card.getFace();
		EnumSet<Suit> suits = EnumSet.noneOf(Suit.class);

		for (Card cc : left) {
			if (cc.getFace() == face)
				suits.add(cc.getSuit());
		}

		Suit[] allSuits = Suit.values();
		for (int i = 0; i < allSuits.length - 1; i++) {
			Suit si = allSuits[i];
			if (suits.contains(si)) {
				for (int j = i + 1; j < allSuits.length; j++) {
					Suit sj = allSuits[j];
					if (suits.contains(sj))
						result.add(new Cards(card, new Card(face, si), new Card(face, sj)));
				}
			}
		}

		// all four suits of this face
		if (suits.size() == 3) {
			result.add(new Cards(new Card(face, Suit.SPADES), new Card(face, Suit.HEARTS), new Card(face, Suit.CLUBS), new Card(face,
					Suit.DIAMONDS)));
		}

		if (jokerCount > 0) {
			for (Suit ss : suits)
				result.add(new Cards(card, new Card(face, ss), blankCard));
		}

		return result;
	}

	/**
	 * Rebuilds the hand meld by meld: the last run, the last set and the top deadwood card are
	 * taken in turn until all are empty. Leftover jokers go at the end.
	 */
	private Cards collectHand(SearchState a) {
		Cards t = new Cards();
		while (!(a.runs.isEmpty() && a.sets.isEmpty() && a.dead.isEmpty())) {
			takeFromList(a.runs, t);
			takeFromList(a.sets, t);
			takeTop(a.dead, t);
		}

		for (int i = 0; i < a.jokers; i++)
			t.add(blankCard);

		return t;
	}

	private void takeFromList(List<Cards> list, Cards dest) {
		if (!list.isEmpty())
			dest.addAll(list.remove(list.size() - 1));
	}

	private void takeTop(Cards a, Cards b) {
		if (!a.isEmpty()) {
			b.add(a.removeTop());
		}
	}

	private SearchState recordLeaf(SearchState state) {
		assert state.left.isEmpty();
		nodeCount++;
		if (state.value < bestDeadwood) {
			bestDeadwood = state.value;
		}

		return state;
	}

	@Override
	public void reset() {
	}
}
