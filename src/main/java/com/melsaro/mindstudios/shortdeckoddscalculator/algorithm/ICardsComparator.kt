/*
 * Declares tie-break comparisons between two hands of one category, each hand given as a list of
 * Short face indexes: high cards as two lists, every other category as a Pair of lists, each
 * comparison returning an Int.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.algorithm

interface ICardsComparator {
    fun compareHighCard(thisCardListArray: MutableList<Short>, otherCardListArray: MutableList<Short>): Int

    fun comparePairCards(pairListCompare: Pair<MutableList<Short>, MutableList<Short>>): Int

    fun compareSetCards(pairListCompare: Pair<MutableList<Short>, MutableList<Short>>): Int

    fun compareStraightCards(pairListCompare: Pair<MutableList<Short>, MutableList<Short>>): Int

    fun compareKareCards(pairListCompare: Pair<MutableList<Short>, MutableList<Short>>): Int

    fun compareTwoPairCards(pairListCompare: Pair<MutableList<Short>, MutableList<Short>>): Int

    fun compareFullHouseCards(pairListCompare: Pair<MutableList<Short>, MutableList<Short>>): Int
}
