/*
 * Checks Rummy moves against the current RummyModel and scores hands. Each move method checks
 * turn, phase, indices and options in a fixed order, then returns MoveResult.SUCCESS or a
 * MoveFailed with a reason; none of them changes the model. Meld shape comes from orderMeld: a set
 * of one face, or a same-suit run of consecutive faces, with the ace optionally above the king.
 * Deadwood has two searches: totalPoints tries every grouping regardless of card order, while
 * findDeadwood only groups cards that are adjacent in the given order. findDeadwood keeps its
 * running best in instance fields, so calls on one instance must not overlap; findLayoffPosition
 * relies on it.
 */
package org.fenrenex.games.card.rummy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.card.Face;
import org.fenrenex.card.Suit;
import org.fenrenex.game.ModelAware;
import org.fenrenex.game.model.GameModel;
import org.fenrenex.game.move.MoveFailed;
import org.fenrenex.game.move.MoveResult;
import org.fenrenex.game.rules.GameRules;
import org.fenrenex.games.card.rummy.model.RummyModel;
import org.fenrenex.games.card.rummy.move.Meld;
import org.fenrenex.games.card.rummy.move.RummyMoveVisitor;

public class RummyRules implements GameRules, ModelAware, RummyMoveVisitor {
	/**
	 * Static, so it is shared by every instance; when false, meld skips the duplicate, range and
	 * card-equality checks on handIndices.
	 */
	public static boolean validateHandIndices = true;

	private RummyModel model;

	/**
	 * Static comparator shared by all instances; orderMeld sorts runs with it before checking the
	 * face steps.
	 */
	public static RummyFaceComparator rankOrder = new RummyFaceComparator();

	public RummyRules(RummyModel model) {
		this.model = model;
	}

	@Override
	public MoveResult take(int playerId, boolean fromDiscard, int dest) {
		if (playerId != model.getCurrentPlayer()) {
			return new MoveFailed("illegal player: " + playerId);
		} else if (model.getPhase() != RummyPhase.TAKE) {
			return new MoveFailed("already taken");
		} else if (dest < 0 || dest > 7) {
			return new MoveFailed("illegal position: " + dest);
		} else if (fromDiscard && model.getDiscard().isEmpty()) {
			return new MoveFailed("cannot take from empty discard");
		} else if (!fromDiscard && model.getStockSize() == 0) {
			return new MoveFailed("cannot take from empty stock");
		} else {
			return MoveResult.SUCCESS;
		}
	}

	@Override
	public MoveResult takeDiscard(int playerId) {
		if (playerId != model.getCurrentPlayer()) {
			return new MoveFailed("illegal player: " + playerId);
		} else if (model.getPhase() != RummyPhase.TAKE) {
			return new MoveFailed("already taken");
		} else if (model.getDiscard().isEmpty()) {
			return new MoveFailed("cannot take from empty discard");
		} else {
			return MoveResult.SUCCESS;
		}
	}

	@Override
	public MoveResult reuseDiscards(int playerId) {
		if (playerId != model.getCurrentPlayer()) {
			return new MoveFailed("illegal player: " + playerId);
		} else if (model.getPhase() != RummyPhase.TAKE) {
			return new MoveFailed("already taken");
		} else if (model.getStockSize() != 0) {
			return new MoveFailed("can only reuse on empty stock");
		} else {
			return MoveResult.SUCCESS;
		}
	}

	@Override
	public MoveResult orderCards(int playerId, Cards cards) {
		if (playerId != model.getCurrentPlayer()) {
			return new MoveFailed("illegal player: " + playerId);
		} else {
			Cards hand = model.getHand(playerId);
			if (hand.size() != cards.size()) {
				return new MoveFailed("card mismatch 1: " + cards + " != "
						+ hand);
			} else {
				Cards remaining = new Cards(cards);
				for (Card card : hand) {
					if (!remaining.remove(card)) {
						return new MoveFailed("card mismatch 2: " + cards
								+ " != " + hand);
					}
				}
				if (!remaining.isEmpty()) {
					return new MoveFailed("card mismatch 3: " + cards + " != "
							+ hand);
				}
			}
			return MoveResult.SUCCESS;
		}
	}

	/**
	 * Sums getCardValue over the cards; with ace high, K, 5 and A give 10 + 5 + 11 = 26.
	 */
	public int getCardsValue(Cards cards) {
		int score = 0;
		for (Card card : cards) {
			score += getCardValue(card);
		}
		return score;
	}

	@Override
	public MoveResult discard(int playerId, Card card, int handIndex) {
		if (playerId != model.getCurrentPlayer()) {
			return new MoveFailed("illegal player: " + playerId);
		} else if (!model.getNewMeld().isEmpty()) {
			return new MoveFailed("invalid meld");
		} else {
			int cardCount = model.getHandSize(playerId);
			if (handIndex < 0 || handIndex >= cardCount) {
				return new MoveFailed("illegal index " + handIndex
						+ ", cardCount: " + cardCount);
			} else {
				Cards hand = model.getHand(playerId);
				if (!hand.cardAt(handIndex).equals(card)) {
					return new MoveFailed("illegal card");
				} else if (model.getPhase() != RummyPhase.DISCARD) {
					return new MoveFailed("not the discard phase");
				} else if (hand.size() > 1 && card.equals(model.getDiscardCard())) {
					return new MoveFailed(
							"cannot discard the same card you just took from the discard: "
									+ card);
				} else {
					return MoveResult.SUCCESS;
				}
			}
		}
	}

	public Cards arrangeMeld(Cards melding) {
		return orderMeld(melding, model.getOptions().isAceHighOrLow());
	}

	/**
	 * Returns an ordered copy if the cards form a set or run, else null. A set keeps the input
	 * order, and only its faces are compared.
	 */
	public static Cards orderMeld(Cards melding, boolean aceHigh) {
		int n = melding.size();
		if (n < 3) {
			return null;
		} else {
			Card card0 = melding.get(0);
			Face face0 = card0.getFace();
			Suit suit0 = card0.getSuit();
			boolean isSet = true;
			boolean isRun = true;
			for (Card card : melding) {
				if (card.getSuit() != suit0) {
					isRun = false;
				}
				if (card.getFace() != face0) {
					isSet = false;
				}
			}
			Cards result = new Cards(melding);
			if (isSet) {
				return result;
			} else if (isRun) {
				// With aceHigh, an ace in a run that also holds a king is moved to the end, so Q,
				// K, A checks as Q→K→A. K, A, 2 is never a run: it becomes 2, K, A or K, 2, A, and
				// neither 2→K nor K→A→2 matches nextFace.
				Collections.sort(result, rankOrder);
				if (aceHigh) {
					Card lowAce = Card.get(Face.ACE, suit0);
					int index = result.indexOf(lowAce);
					if (index >= 0 && result.containsFace(Face.KING)) {
						result.remove(index);
						result.add(lowAce);
					}
				}
				// Each later card must hold the face nextFace gives for the one before it; a null
				// after the king with ace low fails the comparison.
				Face expectFace = result.get(0).getFace();
				for (int i = 1; i < n; i++) {
					expectFace = nextFace(expectFace, aceHigh);
					Face actualFace = result.get(i).getFace();
					if (expectFace != actualFace) {
						return null;
					}
				}
				return result;
			} else {
				return null;
			}
		}
	}

	public int getCardValue(Card card) {
		// Wild and unknown cards score 0. An ace scores 11 under the ace-high-or-low option, else
		// 1; pictures score 10. Any other face throws.
		if (card.isWild()) {
			return 0;
		} else if (card.isUnknown()) {
			return 0;
		} else {
			Face face = card.getFace();
			switch (face) {
			case ACE:
				if (((RummyOptions)this.model.getGameOptions()).isAceHighOrLow()) {
					return 11;
				} else {
					return 1;
				}
			case KING:
			case QUEEN:
			case JACK:
			case TEN:
				return 10;
			case NINE:
				return 9;
			case EIGHT:
				return 8;
			case SEVEN:
				return 7;
			case SIX:
				return 6;
			case FIVE:
				return 5;
			case FOUR:
				return 4;
			case THREE:
				return 3;
			case TWO:
				return 2;
			default:
				throw new IllegalArgumentException("" + card);
			}
		}
	}

	public static boolean isValidMeld(Cards cards, boolean aceHigh) {
		return orderMeld(cards, aceHigh) != null;
	}

	/**
	 * The hand's points: the lowest deadwood of its cards in any order. Each card either counts
	 * at getCardValue or lies in one run or set that isValidMeld accepts.
	 */
	public int totalPoints(Cards cards) {
		// Each call fixes the first card either as deadwood or inside one meld and recurses on
		// what is left, so the cost grows exponentially with hand size.
		if (cards.isEmpty()) {
			return 0;
		}
		Card first = cards.get(0);
		Cards rest = new Cards(cards, 1);
		int best = getCardValue(first) + totalPoints(rest);
		int n = rest.size();
		// the first card with every group of two or more of the others
		for (int mask = 3; mask < (1 << n); mask++) {
			// Requiring two bits plus the first card gives melds of at least three cards, the
			// minimum orderMeld accepts.
			if (Integer.bitCount(mask) >= 2) {
				Cards meld = new Cards(first);
				Cards left = new Cards();
				for (int i = 0; i < n; i++) {
					((mask & (1 << i)) != 0 ? meld : left).add(rest.get(i));
				}
				// Example: 5♥ 6♥ 7♥ 9♣ starts at 5 + totalPoints(6♥ 7♥ 9♣); the mask for 6♥ and 7♥
				// makes a valid run, leaving only 9♣, so the result is 9.
				if (isValidMeld(meld, model.getOptions().isAceHighOrLow())) {
					best = Math.min(best, totalPoints(left));
				}
			}
		}
		return best;
	}

	/**
	 * Search state: recordBest writes these, and searchDeadwood reads bestDeadwood to prune.
	 * findDeadwood resets the bound so a new search does not inherit an earlier one.
	 */
	private int bestDeadwood;
	private int bestSplit;
	private int bestUsed;
	private Cards bestMeld;

	/**
	 * Unlike totalPoints, melds must be adjacent and in rising order in cards: 5♥ 6♥ 7♥ gives 0,
	 * but 7♥ 6♥ 5♥ gives 18, because the run from 7♥ expects 8♥ next.
	 */
	public int findDeadwood(Cards cards) {
		this.bestDeadwood = Integer.MAX_VALUE;
		int deadwood = getCardsValue(cards);
		this.bestMeld = new Cards();
		return searchDeadwood(cards, 0, 0, deadwood, 0, bestMeld);
	}

	private int recordBest(int used, int deadwood, int split) {
		// on a tie the latest result wins
		if (deadwood <= this.bestDeadwood) {
			this.bestDeadwood = deadwood;
			this.bestSplit = split;
			this.bestUsed = used;
		}
		return deadwood;
	}

	/**
	 * The card count recorded with the most recent best, which ties make the latest one found.
	 */
	public int getBestUsed() {
		return bestUsed;
	}

	// tries a run, a set and plain deadwood for the first card and keeps the
	// lowest deadwood
	private int searchDeadwood(Cards hand, int used, int deadwood, int total,
			int split, Cards bestMelds) {
		// Fewer than three cards cannot form a meld, so they all count as deadwood; this is where
		// each branch ends.
		if (hand.size() < 3) {
			bestMelds.addAll(hand);
			return recordBest(used + hand.size(), getCardsValue(hand)
					+ deadwood, split);
		} else {
			// cull if we can't beat the best yet
			if (deadwood >= this.bestDeadwood) {
				// MAX_VALUE makes the pruned branch lose every comparison below.
				return Integer.MAX_VALUE;
			} else {
				Cards runChainMelding = new Cards();
				int runChain = searchRun(hand, used, deadwood, total, split,
						runChainMelding);
				Cards setMelding = new Cards();
				int set = searchSet(hand, used, deadwood, total, split, setMelding);
				Cards takeMelding = new Cards();
				int take = takeDeadwood(hand, used, deadwood, total, split, takeMelding);
				// A run wins only when strictly lower than both others, and a set only when
				// strictly lower than plain deadwood; ties go to plain deadwood.
				if (runChain < set && runChain < take) {
					bestMelds.addAll(runChainMelding);
					return runChain;
				} else if (set < take) {
					bestMelds.addAll(setMelding);
					return set;
				} else {
					bestMelds.addAll(takeMelding);
					return take;
				}
			}
		}
	}

	/**
	 * Counts the first card as deadwood, adds it to bestMelds and searches the rest.
	 */
	private int takeDeadwood(Cards hand, int used, int deadwood, int total, int split,
			Cards bestMelds) {
		Card card = hand.get(0);
		bestMelds.add(card);
		int deadWood = deadwood + getCardValue(card);
		return searchDeadwood(new Cards(hand, 1), used + 1, deadWood, total,
				split, bestMelds);
	}

	private int searchRun(Cards hand, int used, int deadwood, int total, int split,
			Cards bestMelds) {
		// Leading wilds are counted and skipped; the first natural card fixes the run's suit and
		// starting face.
		Card card = hand.get(0);
		assert card != null;
		Cards rest = new Cards(hand, 1);
		int jokerCount = 0;
		// The loop stops while one card is left, so an all-wild hand ends with a wild in card and
		// an empty rest.
		while (!rest.isEmpty() && card.isWild()) {
			jokerCount++;
			card = rest.remove(0);
		}
		if (rest.isEmpty() && card.isWild()) {
			// all wilds
			return recordBest(used + 1, deadwood, split);
		}
		Suit suit = card.getSuit();
		Face face = card.getFace();
		Face expectedFace = null;
		if (face == Face.ACE) {
			// Wilds cannot stand below an ace, so such a run is refused; a plain ace starts an A-2
			// run.
			if (jokerCount != 0) {
				return Integer.MAX_VALUE;
			} else {
				expectedFace = Face.TWO;
			}
		} else {
			expectedFace = face.next();
		}
		return extendRun(suit, expectedFace, 1 + jokerCount, false, 1,
				rest, used, deadwood, total, split, bestMelds);
	}

	/**
	 * Each step first tries to lengthen the run with the next card, then, once three long, tries
	 * ending the run and searching the rest. Ending wins only when strictly lower. Example: for 5♥
	 * 6♥ 7♥ 8♣, 8♣ cannot extend, and ending at length three leaves 8.
	 */
	private int extendRun(Suit suit, Face expectedFace, int runLength,
			boolean wildUsed, int currentStraight, Cards hand, int used,
			int deadwood, int total, int split, Cards bestMelds) {
		int bestSet = Integer.MAX_VALUE;
		if (expectedFace != null && !hand.isEmpty()) {
			// With ace low the next face after a king is null, which stops any further extension.
			Face nextExpectedFace = expectedFace == Face.KING
					&& !model.getOptions().isAceHighOrLow() ? null : expectedFace.next();
			Card card = hand.get(0);
			Cards rest = new Cards(hand, 1);
			// A wild fills the expected face, so the face after it is still required next.
			if (card.isWild()) {
				bestSet = extendRun(suit, nextExpectedFace, runLength + 1,
						wildUsed, 0, rest, used, deadwood, total, split,
						bestMelds);
			} else if (card.getSuit() == suit && card.getFace() == expectedFace) {
				bestSet = extendRun(suit, nextExpectedFace, runLength + 1,
						wildUsed || currentStraight >= 2, currentStraight + 1,
						rest, used, deadwood, total, split, bestMelds);
			}
		}
		if (runLength >= 3) {
			Cards setMelding = new Cards();
			int withSubset = searchDeadwood(hand, used, deadwood, total,
					1 + split, setMelding);
			if (withSubset < bestSet) {
				bestMelds.clear();
				bestMelds.addAll(setMelding);
				bestSet = withSubset;
			}
		}
		return bestSet;
	}

	private int searchSet(Cards hand, int used, int deadwood, int total, int split,
			Cards bestMelds) {
		// Leading wilds are skipped as in searchRun; three of them, or no card after the first
		// natural one, give no set.
		Card card = hand.get(0);
		Cards rest = new Cards(hand, 1);
		int jokerCount = 0;
		while (!rest.isEmpty() && card.isWild() && jokerCount <= 3) {
			jokerCount++;
			card = rest.remove(0);
		}
		if (jokerCount == 3 || rest.isEmpty()) {
			return Integer.MAX_VALUE;
		}
		Suit suit = card.getSuit();
		Face face = card.getFace();
		return extendSet(face, EnumSet.of(suit), jokerCount + 1, rest,
				used, deadwood, total, split, bestMelds);
	}

	/**
	 * Sets stop at four cards. A natural card must share the face and add a new suit; the suits
	 * are copied so sibling branches keep their own.
	 */
	private int extendSet(Face face, EnumSet<Suit> suits, int setLength,
			Cards hand, int used, int deadwood, int total, int split,
			Cards bestMelds) {
		int bestSet = Integer.MAX_VALUE;
		if (!hand.isEmpty() && setLength < 4) {
			Card card = hand.get(0);
			if (card.isWild()) {
				bestSet = extendSet(face, suits, setLength + 1, new Cards(hand,
						1), used, deadwood, total, split, bestMelds);
			} else if (card.getFace() == face) {
				Suit suit = card.getSuit();
				if (!suits.contains(suit)) {
					EnumSet<Suit> newSet = EnumSet.copyOf(suits);
					newSet.add(suit);
					bestSet = extendSet(face, newSet, setLength + 1,
							new Cards(hand, 1), used, deadwood, total, split,
							bestMelds);
				}
			}
		}
		if (setLength >= 3) {
			Cards setMelding = new Cards();
			int withoutSubset = searchDeadwood(hand, used, deadwood, total,
					split, setMelding);
			// Stopping here wins ties against a longer set, so for 8♠ 8♥ 8♦ K♣ the set ends at
			// three and K♣ counts 10.
			if (withoutSubset <= bestSet) {
				bestMelds.clear();
				bestMelds.addAll(setMelding);
				bestSet = withoutSubset;
			}
		}
		return bestSet;
	}

	@Override
	public void setModel(GameModel model) {
		// A model that is not a RummyModel throws ClassCastException.
		this.model = (RummyModel)model;
	}

	public static Face previousFace(Face face, boolean aceHigh) {
		// TWO steps down to ACE; the ace steps down to KING only when aceHigh, else null.
		if (face == Face.TWO) {
			return Face.ACE;
		} else if (face == Face.ACE) {
			if (aceHigh) {
				return Face.KING;
			} else {
				return null;
			}
		} else {
			return face.previous();
		}
	}

	public static Face nextFace(Face face, boolean aceHigh) {
		// The ace always steps up to TWO, so A, 2, 3 stays a run even with aceHigh; the king leads
		// to ACE only when aceHigh.
		if (face == Face.ACE) {
			return Face.TWO;
		} else if (face == Face.KING) {
			if (aceHigh) {
				return Face.ACE;
			} else {
				return null;
			}
		} else {
			return face.next();
		}
	}

	@Override
	public MoveResult meld(int playerId, Cards cards, List<Integer> handIndices) {
		if (playerId != model.getCurrentPlayer()) {
			return new MoveFailed("illegal player: " + playerId);
		} else if (model.getPhase() != RummyPhase.DISCARD) {
			return new MoveFailed("can only meld in discard phase");
		} else if (!model.getNewMeld().isEmpty()) {
			return new MoveFailed("new meld not empty");
		} else {
			Set<Integer> test = new HashSet<>();
			int n = cards.size();
			if (n != handIndices.size()) {
				return new MoveFailed("cards and handIndices size mismatch");
			} else if (n < 3) {
				return new MoveFailed("must meld at least three cards");
			} else {
				Cards hand = model.getHand(playerId);
				if (validateHandIndices) {
					for (int i = 0; i < n; i++) {
						int handIndex = handIndices.get(i);
						if (test.contains(handIndex)) {
							return new MoveFailed("duplicate hand index: "
									+ handIndex);
						} else if (handIndex < 0 || handIndex >= hand.size()) {
							return new MoveFailed("illegal hand index: "
									+ handIndex);
						} else {
							Card expectCard = hand.get(handIndex);
							Card card = cards.get(i);
							if (!card.equals(expectCard)) {
								return new MoveFailed("card mismatch, "
										+ expectCard + " != " + cards.get(i));
							}
						}
						test.add(handIndex);
					}
				}
				if (!isValidMeld(cards, model.getOptions()
						.isAceHighOrLow())) {
					return new MoveFailed("not a run or set: " + cards);
				} else {
					RummyOptions options = model.getOptions();
					// With the last-discard option, melding the whole hand is refused; a
					// three-card hand cannot meld three.
					if (options.isLastDiscard()
							&& hand.size() == n) {
						return new MoveFailed("must leave a card to discard");
					} else {
						// Without the multiple-melds option, a second meld in the same turn fails.
						if (!options
								.isMultipleMelds()) {
							if (model.isMeldedThisTurn()) {
								return new MoveFailed(
										"can only meld once per turn");
							}
						}
						return MoveResult.SUCCESS;
					}
				}
			}
		}
	}

	@Override
	public MoveResult meldCard(int playerId, Card card, int handIndex) {
		if (playerId != model.getCurrentPlayer()) {
			return new MoveFailed("illegal player: " + playerId);
		} else if (model.getPhase() != RummyPhase.DISCARD) {
			return new MoveFailed("can only meld in discard phase");
		} else {

			Cards hand = model.getHand(playerId);
			if (handIndex < 0 || handIndex >= hand.size()) {
				return new MoveFailed("illegal hand index: " + handIndex);
			} else {
				Card expectCard = hand.get(handIndex);
				if (!card.equals(expectCard)) {
					return new MoveFailed("card mismatch, " + card + " != "
							+ expectCard);
				} else {
					RummyOptions options = model.getOptions();
					// With the last-discard option, the only card in the hand cannot be melded.
					if (options.isLastDiscard()
							&& hand.size() == 1) {
						return new MoveFailed("must leave a card to discard");
					} else {
						if (!options
								.isMultipleMelds()) {
							if (model.isMeldedThisTurn()) {
								return new MoveFailed(
										"can only meld once per turn");
							}
						}
						return MoveResult.SUCCESS;
					}
				}
			}
		}
	}

	@Override
	public MoveResult undoMeldCard(int playerId, Card card, int handIndex) {
		if (playerId != model.getCurrentPlayer()) {
			return new MoveFailed("illegal player: " + playerId);
		} else if (model.getPhase() != RummyPhase.DISCARD) {
			return new MoveFailed("can only undo meld in discard phase");
		} else if (!model.getNewMeld().contains(card)) {
			return new MoveFailed("not a new meld card: " + card);
		} else {
			Cards hand = model.getHand(playerId);
			// handIndex may equal the hand size, so the card can be put back after the last card.
			if (handIndex < 0 || handIndex > hand.size()) {
				return new MoveFailed("illegal hand index: " + handIndex);
			} else {
				return MoveResult.SUCCESS;
			}
		}
	}

	// returns where the card fits in the meld, or -1 if it does not fit
	public int findLayoffPosition(int playerId, Card card, Cards melding) {
		// Appending is tried before prepending; each test needs the whole list to score zero
		// deadwood in that order. Example: 5♥ 6♥ 7♥ with 8♥ returns 3; with 4♥, appending leaves
		// 4, so prepending is tried and returns 0. findDeadwood overwrites the search fields.
		Cards appended = new Cards(melding);
		appended.add(card);
		if (findDeadwood(appended) == 0) {
			return melding.size();
		} else {
			Cards prepended = new Cards(melding);
			prepended.add(0, card);
			if (findDeadwood(prepended) == 0) {
				return 0;
			} else {
				return -1;
			}
		}
	}

	@Override
	public MoveResult layoff(int playerId, Card layoff, int handIndex, int meldIndex) {
		if (playerId != model.getCurrentPlayer()) {
			return new MoveFailed("illegal player: " + playerId);
		} else if (model.getPhase() != RummyPhase.DISCARD) {
			return new MoveFailed("can only layoff in discard phase");
		} else {
			Cards hand = model.getHand(playerId);
			if (handIndex < 0 || handIndex >= hand.size()) {
				return new MoveFailed("illegal hand index: " + handIndex);
			} else if (meldIndex < 0 || meldIndex >= model.getMelds().size()) {
				return new MoveFailed("illegal meld index: " + meldIndex);
			}
			Card card = hand.get(handIndex);
			if (!card.equals(layoff)) {
				return new MoveFailed("layoff card mismatch, " + layoff + " != "
						+ card);
			} else {
				Cards meld = model.getMelds().get(meldIndex);
				if (findLayoffPosition(playerId, card, meld) < 0) {
					return new MoveFailed("Not a valid set/run: " + meld
							+ " + " + layoff);
				} else if (model.getOptions().isLayoffAfterMeld() && hand.size() >= 7) {
					return new MoveFailed("must meld before laying off");
				} else {
					return MoveResult.SUCCESS;
				}
			}
		}
	}

	/**
	 * Each card maps to the first hand index holding an equal card, so repeated equal cards get
	 * the same index. A card missing from the hand throws RuntimeException.
	 */
	public Meld createMeld(int playerId, Cards melding) {
		Cards hand = model.getHand(playerId);
		List<Integer> indices = new ArrayList<Integer>();
		for (Card card : melding) {
			int index = hand.indexOf(card);
			if (index < 0) {
				throw new RuntimeException("card not found: " + card + ", hand: "
						+ hand);
			} else {
				indices.add(index);
			}
		}
		return new Meld(melding, indices);
	}

}
