/*
 * Holds a hand's rank and the indexes of its five cards, and orders hands by rank strength. Equal
 * strengths fall back to a tie-break chosen by rank and done by the cards comparator.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.algorithm

class ValueOfHandRank() : Comparable<ValueOfHandRank>  {

    var currentRank: RankType = RankType.NONE
    var cardIndexList: List<Short> = emptyList()

    private val cardsComparator: ICardsComparator = CardsComparatorImpl()

    constructor(currentRank: RankType):this() {
        this.currentRank = currentRank
    }

    override fun toString(): String {
        return "${currentRank.name} card index= $cardIndexList"
    }

    override fun compareTo(other: ValueOfHandRank): Int {
        return when {
            // This reads RankType.value, so after changeRules(true) a set outranks a straight
            // here.
            currentRank.value > other.currentRank.value -> 1
            currentRank.value == other.currentRank.value -> compareForRanks(other)
            else -> -1
        }
    }

    private fun compareForRanks(other: ValueOfHandRank): Int {

        // Copies keep the stored lists untouched, whatever the comparator does with them.
        val firstList = cardIndexList.toMutableList()
        val secondList = other.cardIndexList.toMutableList()

        val params: Pair<MutableList<Short>, MutableList<Short>> = firstList to secondList

        return when (currentRank) {
            // A flush is ranked like a high card. Straight flushes reuse the straight comparison,
            // and ROYAL_FLUSH and NONE always tie at 0.
            RankType.HIGH_CARD, RankType.FLUSH -> cardsComparator.compareHighCard(firstList, secondList)
            RankType.PAIR -> cardsComparator.comparePairCards(params)
            RankType.TWO_PAIR -> cardsComparator.compareTwoPairCards(params)
            RankType.SET -> cardsComparator.compareSetCards(params)
            RankType.KARE -> cardsComparator.compareKareCards(params)
            RankType.FULL_HOUSE -> cardsComparator.compareFullHouseCards(params)
            RankType.STRAIGHT -> cardsComparator.compareStraightCards(params)
            RankType.STRAIGHT_FLUSH -> cardsComparator.compareStraightCards(params)
            else -> 0
        }
    }
}
