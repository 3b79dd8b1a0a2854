/*
 * Models one seat in the odds calculation: two card slots or, instead, a list of ranges, plus the
 * equity computed for it. Reading either range list re-derives type, and assigning a non-empty
 * listOfRanges blanks the cards, so cards and ranges stay exclusive. Callers normalize equity with
 * recalculateEquity and sort hands through compareTo.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.model

import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.Range
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.ShortcutRange

data class Hand(
    var id: String = "",
    var currentCards: MutableList<Card> = mutableListOf(Card(), Card()),
    var prevCard: MutableList<Card> = mutableListOf(Card(), Card()),
    var isFold: Boolean = false,
    var shortcutList: MutableList<ShortcutRange> = mutableListOf(),
    var isHighest: Boolean = false,
    var isShowStatistics: Boolean = false,
    var type: Type = Type.HAND
) : Comparable<Hand> {
    enum class Type { HAND, RANGE }

    var listOfRanges: List<Range> = emptyList()
        get() {
            // Every read rewrites type, so RANGE holds only while this list is non-empty.
            type = if (field.isNotEmpty()) Type.RANGE else Type.HAND
            return field
        }
        set(value) { field = value
            // An empty assignment leaves the cards untouched; only a non-empty one resets both
            // slots.
            if (field.isNotEmpty()) { clearCards() }
        }

    var listOfRangesForEmptyHands : List<Range> = emptyList()
        get() {
            // Also writes type, so whichever range list was read last decides its value.
            type = if (field.isNotEmpty()) Type.RANGE else Type.HAND
            return field
        }

    var equity = Equity()

    fun clearCards() { currentCards = mutableListOf(Card(), Card()) }
    /**
     * True if either slot is blank, whereas isFullEmpty needs both blank.
     */
    fun isEmpty(): Boolean = currentCards.any { it.isEmpty() }
    fun isFullEmpty(): Boolean = currentCards.all { it.isEmpty() }

    /**
     * When true, getRangesFromCalculate falls back to listOfRangesForEmptyHands.
     */
    fun isThereEmptyCards() : Boolean = currentCards.any { it.isEmpty() } && listOfRanges.isEmpty()

    fun getRangesFromCalculate() : List<Range> =
        if (isThereEmptyCards()) listOfRangesForEmptyHands else listOfRanges
    /**
     * With a range set, no cards are reported as blocked.
     */
    fun blockedCardForKeyboard() : List<Card> =
        if (listOfRanges.isEmpty()) currentCards else emptyList()

    fun getCardsFaceArray()  : Array<String> {
        return currentCards
            .map { it.face }
            .toTypedArray()
    }

    fun clearEquity() {
        equity = Equity()
    }

    fun setCardsFromRanges() {
        if (isEmpty())
            // Requires listOfRanges and its first addedListOfCards to be non-empty, else the index
            // throws.
            currentCards = listOfRanges[0].addedListOfCards[0].toMutableList()
    }

    /**
     * Rescales each value as its share of the given sum, for example equity 30 with sum 60 becomes
     * 50; null counts as 0, and a zero sum gives NaN or Infinity.
     */
    fun recalculateEquity(sumPercentsEquities: Double, sumPercentsTies: Double, sumPercentsWin: Double) {
        equity.equityInPercentage = ((equity.equityInPercentage ?: 0.0) / sumPercentsEquities) * 100
        equity.tiedInPercentage = ((equity.tiedInPercentage ?: 0.0) / sumPercentsTies) * 100
        equity.wonInPercentage = ((equity.wonInPercentage ?: 0.0) / sumPercentsWin) * 100
    }

    // Orders hands by equity percentage; hands without equity compare as equal
    override operator fun compareTo(other: Hand): Int {
        val thisEquity = equity.equityInPercentage
        val otherEquity = other.equity.equityInPercentage

        if (thisEquity != null && otherEquity != null)
            // A NaN on either side makes both tests false, giving -1.
            return if (thisEquity > otherEquity) { 1 } else {
                if (thisEquity == otherEquity) { 0 } else { -1 }
            }
        else return 0
    }

    override fun toString(): String = currentCards.toString()

}
