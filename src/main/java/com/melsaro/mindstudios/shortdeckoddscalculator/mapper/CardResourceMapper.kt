/*
 * Maps short-deck card codes and range suits to drawable resources. A card code is a rank from 6
 * to A, with T for ten, followed by a lowercase suit letter. Both lookups return a fixed default
 * instead of null when the key is missing. The two maps are built once, when the object is first
 * used.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.mapper

import com.melsaro.mindstudios.shortdeckoddscalculator.R
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Suit

object CardResourceMapper {

    /**
     * There are 36 keys, 9 ranks across 4 suits. Lookups are case-sensitive, so "tc" or a rank
     * below 6 misses and falls back to the empty card.
     */
    private val resources = mapOf(
            "6c" to R.drawable.clubs_6,
            "7c" to R.drawable.clubs_7,
            "8c" to R.drawable.clubs_8,
            "9c" to R.drawable.clubs_9,
            "Tc" to R.drawable.clubs_10,
            "Jc" to R.drawable.clubs_jack,
            "Qc" to R.drawable.clubs_queen,
            "Kc" to R.drawable.clubs_king,
            "Ac" to R.drawable.clubs_ace,

            "6d" to R.drawable.diamonds_6,
            "7d" to R.drawable.diamonds_7,
            "8d" to R.drawable.diamonds_8,
            "9d" to R.drawable.diamonds_9,
            "Td" to R.drawable.diamonds_10,
            "Jd" to R.drawable.diamonds_jack,
            "Qd" to R.drawable.diamonds_queen,
            "Kd" to R.drawable.diamonds_king,
            "Ad" to R.drawable.diamonds_ace,

            "6h" to R.drawable.hearts_6,
            "7h" to R.drawable.hearts_7,
            "8h" to R.drawable.hearts_8,
            "9h" to R.drawable.hearts_9,
            "Th" to R.drawable.hearts_10,
            "Jh" to R.drawable.hearts_jack,
            "Qh" to R.drawable.hearts_queen,
            "Kh" to R.drawable.hearts_king,
            "Ah" to R.drawable.hearts_ace,

            "6s" to R.drawable.spades_6,
            "7s" to R.drawable.spades_7,
            "8s" to R.drawable.spades_8,
            "9s" to R.drawable.spades_9,
            "Ts" to R.drawable.spades_10,
            "Js" to R.drawable.spades_jack,
            "Qs" to R.drawable.spades_queen,
            "Ks" to R.drawable.spades_king,
            "As" to R.drawable.spades_ace
    )

    /**
     * In each pair, the first id is the plain range icon and the second is its _dark variant.
     */
    private val rangeSuitsResourceMap = mapOf(
            Suit.DIAMONDS to (R.drawable.ic_diamonds_range to R.drawable.ic_diamonds_range_dark),
            Suit.HEARTS to (R.drawable.ic_heart_range to R.drawable.ic_heart_range_dark),
            Suit.CLUBS to (R.drawable.ic_clubs_range to R.drawable.ic_clubs_range_dark),
            Suit.SPADES to (R.drawable.ic_spade_range to R.drawable.ic_spade_range_dark)
    )

    /**
     * A call with no argument, a null, or any code not in the map returns selector_empty_card.
     */
    fun cardStringToResource(card: String? = "") = resources[card] ?: R.drawable.selector_empty_card

    /**
     * A suit absent from the map gets a fixed fallback pair rather than null, so callers can
     * destructure the result directly.
     */
    fun rangeSuitToResource(suit: Suit) = rangeSuitsResourceMap[suit]
            ?: (R.drawable.ic_diamonds_range to R.drawable.ic_clubs_range_dark)
}
