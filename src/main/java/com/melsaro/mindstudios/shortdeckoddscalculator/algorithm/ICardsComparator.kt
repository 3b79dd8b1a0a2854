package com.melsaro.mindstudios.shortdeckoddscalculator.algorithm

/**
 * Tie-break comparisons between two hands of one rank type; card faces are passed as Short values.
 */
interface ICardsComparator {
    fun compareHighCard(thisCardListArray: List<Short>, otherCardListArray: List<Short>): Int

    fun comparePairCards(pairListCompare: Pair<List<Short>, List<Short>>): Int

    fun compareSetCards(pairListCompare: Pair<List<Short>, List<Short>>): Int

    fun compareStraightCards(pairListCompare: Pair<List<Short>, List<Short>>): Int

    fun compareKareCards(pairListCompare: Pair<List<Short>, List<Short>>): Int

    fun compareTwoPairCards(pairListCompare: Pair<List<Short>, List<Short>>): Int

    fun compareFullHouseCards(pairListCompare: Pair<List<Short>, List<Short>>): Int
}
