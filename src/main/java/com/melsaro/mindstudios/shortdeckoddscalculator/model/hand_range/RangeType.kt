/*
 * Lists, for each hand kind, the suit combinations a hand of that kind can take and the drawable
 * used for its cell. Range counts against these lists to decide when every combination is added,
 * and filters them against cards in play.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range

import com.melsaro.mindstudios.shortdeckoddscalculator.R
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Suit

/**
 * Defaults leave NONE with no suit pairs and the plain off-suit cell background.
 */
enum class RangeType(
        val availableListOfSuitPairs: List<Pair<Suit, Suit>> = emptyList(),
        val backgroundRes: Int = R.drawable.cell_range_off_suit
) {
    /**
     * Twelve ordered pairs: both suit orders count, since the two faces differ.
     */
    OFF_SUITS(
            listOf(
                    Pair(Suit.SPADES, Suit.HEARTS),
                    Pair(Suit.SPADES, Suit.CLUBS),
                    Pair(Suit.SPADES, Suit.DIAMONDS),
                    Pair(Suit.HEARTS, Suit.CLUBS),
                    Pair(Suit.HEARTS, Suit.DIAMONDS),
                    Pair(Suit.CLUBS, Suit.DIAMONDS),
                    Pair(Suit.DIAMONDS, Suit.SPADES),
                    Pair(Suit.DIAMONDS, Suit.HEARTS),
                    Pair(Suit.DIAMONDS, Suit.CLUBS),
                    Pair(Suit.HEARTS, Suit.SPADES),
                    Pair(Suit.CLUBS, Suit.SPADES),
                    Pair(Suit.CLUBS, Suit.HEARTS)
            ),
            R.drawable.range_off_suit_selector
    ),
    /**
     * Six unordered pairs, since swapping suits of equal faces gives the same hand.
     */
    SAME_FACES(
            listOf(
                    Pair(Suit.HEARTS, Suit.SPADES),
                    Pair(Suit.CLUBS, Suit.SPADES),
                    Pair(Suit.CLUBS, Suit.HEARTS),
                    Pair(Suit.DIAMONDS, Suit.SPADES),
                    Pair(Suit.DIAMONDS, Suit.HEARTS),
                    Pair(Suit.DIAMONDS, Suit.CLUBS)
            ),
            R.drawable.range_faces_selector
    ),
    /**
     * Four pairs, one per suit, both cards sharing it.
     */
    SAME_SUITS(
            listOf(
                    Pair(Suit.SPADES, Suit.SPADES),
                    Pair(Suit.HEARTS, Suit.HEARTS),
                    Pair(Suit.CLUBS, Suit.CLUBS),
                    Pair(Suit.DIAMONDS, Suit.DIAMONDS)
            ),
            R.drawable.range_suits_selector
    ),
    /**
     * Has no combinations, so any range of this type counts as fully added with zero pairs.
     */
    NONE,
}
