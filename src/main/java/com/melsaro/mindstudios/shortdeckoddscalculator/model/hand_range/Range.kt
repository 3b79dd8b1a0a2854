/*
 * Models one hand-range cell, named by a title of two face characters plus an optional suit
 * letter, and tracks which suit combinations of that hand the user has added. Suit pairs go into
 * addedListOfSuitPairs; updateRangeCards then rebuilds the two-card combos in addedListOfCards
 * from the title faces and derives addState from how many pairs are added. So setSuits and
 * updateSuits run that rebuild after every change, while clear empties both lists directly. A
 * percent weight scales the combo count, which can also leave out combos blocked by cards already
 * in play.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range

import android.os.Parcelable
import com.melsaro.mindstudios.shortdeckoddscalculator.algorithm.indexCardOfFaces
import com.melsaro.mindstudios.shortdeckoddscalculator.extensions.roundDoubleValue
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Card
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Label
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Suit
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

/**
 * Percent restored on every reset; 100 yields a weight of 1.0.
 */
const val DEFAULT_ARITHMETIC_WEIGHT = 100

@Parcelize
data class Range(
        val title: String,
        var isSelected: Boolean = false,
        var addState: AddState = AddState.NO_ADDED,
        val addedListOfCards: MutableList<List<Card>> = mutableListOf(),
        var weightedArithmeticAveragePercent: Int = DEFAULT_ARITHMETIC_WEIGHT,
        var addedListOfSuitPairs: MutableList<Pair<Suit, Suit>> = mutableListOf(),
        var availableListOfSuitPairs: List<Pair<Suit, Suit>> = mutableListOf()
): Parcelable, Comparable<Range> {
    // The title suffix tells the hand kind: 'o' off-suit, 's' suited, none for pairs
    @IgnoredOnParcel
    val type: RangeType =
        when (title.last()) {
            'o' -> RangeType.OFF_SUITS
            's' -> RangeType.SAME_SUITS
            else -> RangeType.SAME_FACES
        }

    /**
     * Converts the percent to a fraction rounded to two places, e.g. 75 gives 0.75.
     */
    val weight: Double
        get() = (weightedArithmeticAveragePercent.toDouble() / 100).roundDoubleValue(2)

    /**
     * Stores a mutable copy of the given pairs, by default every pair of this type, then rebuilds
     * cards and state.
     */
    fun setSuits(suits: List<Pair<Suit, Suit>> = type.availableListOfSuitPairs) {
        val list = suits.toMutableList()
        addedListOfSuitPairs = list
        updateRangeCards()
    }

    /**
     * Throws on an empty list, so it is only usable once at least one suit pair is added.
     */
    val rangedCards: List<Card>
        get() = addedListOfCards.first()

    override fun toString(): String {
        return title
    }

    /**
     * Leaves isSelected untouched; clearWithSelectedStateReset also unselects.
     */
    fun clear() {
        addState = AddState.NO_ADDED
        addedListOfSuitPairs.clear()
        addedListOfCards.clear()
        weightedArithmeticAveragePercent = DEFAULT_ARITHMETIC_WEIGHT
    }

    fun clearWithSelectedStateReset() {
        isSelected = false
        clear()
    }

    /**
     * Compares against the type's full list, not availableListOfSuitPairs; e.g. four added pairs
     * on a suited range give ALL_SUIT_ADD.
     */
    private fun changeRangeState() {
        val isAllSuitsAdded = addedListOfSuitPairs.size == type.availableListOfSuitPairs.size
        val isAnySuitsAdded = addedListOfSuitPairs.size != 0

        addState = when {
            isAllSuitsAdded -> AddState.ALL_SUIT_ADD
            isAnySuitsAdded -> AddState.SUIT_ADD
            else -> AddState.NO_ADDED
        }
    }

    /**
     * True only for an off-suit range checked against OFF_SUITS or SAME_FACES.
     */
    fun isOffSuitType(type: RangeType): Boolean =
            this.type == RangeType.OFF_SUITS && (type == RangeType.OFF_SUITS ||
                    type == RangeType.SAME_FACES)

    /**
     * The weight survives unselecting while any suit pair is still added.
     */
    fun unselect() {
        if (addState == AddState.NO_ADDED) {
            resetWeight()
        }
        isSelected = false
    }

    private fun resetWeight() {
        weightedArithmeticAveragePercent = DEFAULT_ARITHMETIC_WEIGHT
    }

    fun updateSuits(isSelected: Boolean, pairOfSuits: Pair<Suit, Suit>) {
        when {
            isSelected -> {
                // The cap is by count only; an already added pair is not checked, so duplicates
                // can reach the limit.
                val isLimit = addedListOfSuitPairs.size >= type.availableListOfSuitPairs.size
                if (!isLimit) {
                    addedListOfSuitPairs.add(pairOfSuits)
                }
            }
            // Removes the first matching pair; nothing happens if it is absent.
            !isSelected -> addedListOfSuitPairs.remove(pairOfSuits)
        }
        updateRangeCards()
    }

    fun updateRangeCards() {
        resetRangedCards()
        changeRangeState()
    }

    /**
     * Each suit pair yields one two-card combo in the same order as addedListOfSuitPairs.
     */
    private fun resetRangedCards() {
        addedListOfCards.clear()
        for (pair in addedListOfSuitPairs) {
            addedListOfCards.add(
                listOf(
                    Card(Label.fromString(title[0]), pair.first),
                    Card(Label.fromString(title[1]), pair.second)
                )
            )
        }
    }

    fun setAllSuits(mapPairOfSuits: Map<RangeType, List<Pair<Suit, Suit>>>) {
        availableListOfSuitPairs =
            when (type) {
                // Off-suit ranges also get the pair combinations; a missing map key throws on the
                // non-null assertion.
                RangeType.OFF_SUITS -> (mapPairOfSuits[RangeType.OFF_SUITS]!! + mapPairOfSuits[RangeType.SAME_FACES]!!).toMutableList()
                else -> mapPairOfSuits[type]!!
            }
    }

    /**
     * Keeps a pair only when neither of its two cards is in play, e.g. for a suited range with the
     * spade of its first face in play, the spades pair is dropped.
     */
    fun getAvailableSuits(cardsInPlay: List<Card>): List<Pair<Suit, Suit>> {
        val suitPairsAcc = mutableListOf<Pair<Suit, Suit>>()
        for (suitPair in type.availableListOfSuitPairs.toMutableList()) {
            val cardCombo = createCardCombo(suitPair)
            if (!(cardsInPlay.contains(cardCombo.first) || cardsInPlay.contains(cardCombo.second))
            ) {
                suitPairsAcc.add(suitPair)
            }
        }
        return suitPairsAcc
    }

    /**
     * With card removal, counts only added pairs still available, e.g. three added, one blocked,
     * weight 0.5 gives 1.0.
     */
    fun getSuitsCount(isCardRemovalEffect: Boolean, cardsInPlay: List<Card>): Double {
        val suitPairsAmount: Int =
            if (isCardRemovalEffect) {
                val validSuitList = mutableListOf<Pair<Suit, Suit>>()
                for (availableSuitPair in addedListOfSuitPairs) {
                    // Rebuilds the available list on each pass of the loop.
                    if (getAvailableSuits(cardsInPlay).contains(availableSuitPair)) {
                        validSuitList.add(availableSuitPair)
                    }
                }
                validSuitList.size
            } else addedListOfSuitPairs.size
        return (suitPairsAmount * weight).roundDoubleValue(2)
    }
    
    private fun createCardCombo(suitPair: Pair<Suit, Suit>): Pair<Card, Card> =
        Pair(
            Card(Label.fromString(title[0]), suitPair.first),
            Card(Label.fromString(title[1]), suitPair.second)
        )

    /**
     * Orders by the first face index, then the second face index when the first ones tie.
     */
    override fun compareTo(other: Range): Int {
        val thisFirstRange = getFirstValueRange(this)
        val otherFirstRange = getFirstValueRange(other)
        return when {
            thisFirstRange == otherFirstRange -> {
                val thisSecondRange = getSecondValueRange(this)
                val otherSecondRange = getSecondValueRange(other)
                when {
                    thisSecondRange == otherSecondRange -> 0
                    thisSecondRange > otherSecondRange -> 1
                    thisSecondRange < otherSecondRange -> -1
                    else -> 0
                }
            }
            thisFirstRange > otherFirstRange -> 1
            thisFirstRange < otherFirstRange -> -1
            else -> 0
        }
    }

    private fun getFirstValueRange(range: Range = this): Short = indexCardOfFaces(range.title[0])

    private fun getSecondValueRange(range: Range = this): Short = indexCardOfFaces(range.title[1])

    fun getValueRange(): Int = getFirstValueRange() + getSecondValueRange()

    /**
     * Pairs test for a fixed index sum of 28; other ranges test for adjacent face indices.
     */
    val isMaxRangeInLine: Boolean get() =
            when (type) {
                RangeType.SAME_FACES -> getValueRange() == 28
                else -> getFirstValueRange() - getSecondValueRange() == 1
            }

    /**
     * NO_ADDED means no pairs, SUIT_ADD some, ALL_SUIT_ADD the type's full count.
     */
    enum class AddState {
        NO_ADDED,
        SUIT_ADD,
        ALL_SUIT_ADD
    }
}
