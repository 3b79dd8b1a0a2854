/*
 * Compares two short-deck poker hands of the same category, each given as a list of card ranks,
 * and returns LESS, LARGE or EQUAL from the first hand's point of view. Each category method first
 * uses toNCards to pick out ranks that repeat a given number of times and compares those. Any
 * remaining cards go to compareHighCard, which removes equal maxima one at a time. The methods
 * sort and remove elements in the lists they receive, so the caller's lists are changed
 * afterwards.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.algorithm

const val LESS: Int = -1

const val LARGE: Int = 1

const val EQUAL: Int = 0

class CardsComparatorImpl : ICardsComparator {
    /**
     * Sorts both lists in place before comparing. Once the lowest-straight checks are done, the
     * lowest card decides: [7,8,9,10,11] against [8,9,10,11,12] gives LESS because 7 < 8.
     */
    override fun compareStraightCards(pairListCompare: Pair<MutableList<Short>, MutableList<Short>>): Int {
        val (thisCardArrayList, otherCardArrayList) = pairListCompare
        thisCardArrayList.sort()
        otherCardArrayList.sort()

        //если карты равны по номиналу - они равны
        if (thisCardArrayList == otherCardArrayList) return EQUAL
        //если первый расклад - младший стрит (от туза до девятки) - он меньше
        if (thisCardArrayList[0] == 6.toShort() && thisCardArrayList[thisCardArrayList.size - 1] == 14.toShort()) return LESS
        //если второй расклад - младший стрит (от туза до девятки) - первый больше
        if (otherCardArrayList[0] == 6.toShort() && otherCardArrayList[otherCardArrayList.size - 1] == 14.toShort()) return LARGE
        //в остальных случаях сравниваем расклады по младшей карте
        if (thisCardArrayList[0] > otherCardArrayList[0]) return LARGE
        if (thisCardArrayList[0] < otherCardArrayList[0]) return LESS
        //в остальных случаях - они равны
        return EQUAL
    }

    /**
     * The triple rank decides first and the pair rank second, so 10-10-10-6-6 beats 9-9-9-14-14.
     * Indexing with [0] requires each hand to contain a triple and a pair.
     */
    override fun compareFullHouseCards(pairListCompare: Pair<MutableList<Short>, MutableList<Short>>): Int {
        val (thisCardArrayList, otherCardArrayList) = pairListCompare
        val thisThreeCards = thisCardArrayList.toNCards(3)
        val otherThreeCards = otherCardArrayList.toNCards(3)
        val thisTwoCards = thisCardArrayList.toNCards(2)
        val otherTwoCards = otherCardArrayList.toNCards(2)

        if (thisThreeCards[0] > otherThreeCards[0]) return LARGE
        if (thisThreeCards[0] < otherThreeCards[0]) return LESS

        if (thisTwoCards[0] > otherTwoCards[0]) return LARGE
        if (thisTwoCards[0] < otherTwoCards[0]) return LESS

        return EQUAL
    }

    override fun compareTwoPairCards(pairListCompare: Pair<MutableList<Short>, MutableList<Short>>): Int {
        val (thisCardArrayList, otherCardArrayList) = pairListCompare
        val thisPair = thisCardArrayList.toNCards(2)
        val otherPair = otherCardArrayList.toNCards(2)
        // The !! requires each hand to contain at least one pair.
        val maxThisPair = thisPair.maxOrNull()!!
        val maxOtherPair = otherPair.maxOrNull()!!

        if (maxThisPair > maxOtherPair) return LARGE
        if (maxThisPair < maxOtherPair) return LESS

        // After the higher pair is removed, element [0] is the lower pair, so each hand must hold
        // exactly two pairs. For example, 12-12-8-8 against 12-12-7-7 gives LARGE.
        thisPair.remove(maxThisPair)
        val minThisPair = thisPair[0]
        otherPair.remove(maxOtherPair)
        val minOtherPair = otherPair[0]

        if (minThisPair > minOtherPair) return LARGE
        if (minThisPair < minOtherPair) return LESS

        // This removes only the lower pair's rank. The higher pair's cards stay, and
        // compareHighCard matches them as equal maxima before it reaches the kicker.
        thisCardArrayList.removeAll(thisPair)
        otherCardArrayList.removeAll(otherPair)

        return compareHighCard(thisCardArrayList, otherCardArrayList)
    }

    override fun compareKareCards(pairListCompare: Pair<MutableList<Short>, MutableList<Short>>): Int {
        return comparePairSetAndKare(pairListCompare, 4)
    }

    override fun compareSetCards(pairListCompare: Pair<MutableList<Short>, MutableList<Short>>): Int {
        return comparePairSetAndKare(pairListCompare, 3)
    }

    override fun comparePairCards(pairListCompare: Pair<MutableList<Short>, MutableList<Short>>): Int {
        return comparePairSetAndKare(pairListCompare, 2)
    }

    override fun compareHighCard(thisCardListArray: MutableList<Short>, otherCardListArray: MutableList<Short>): Int {
        // An empty list on either side gives EQUAL. For [14,9] against [14,8], the 14s tie and one
        // of each is removed, then 9 > 8 gives LARGE.
        val cardsThis = thisCardListArray.maxOrNull() ?: return EQUAL
        val cardsOther = otherCardListArray.maxOrNull() ?: return EQUAL
        return when {
            cardsThis > cardsOther -> LARGE
            cardsThis < cardsOther -> LESS
            else -> {
                thisCardListArray.remove(cardsThis)
                otherCardListArray.remove(cardsOther)
                return if (thisCardListArray.isEmpty()) EQUAL else compareHighCard(thisCardListArray, otherCardListArray)
            }
        }
    }

    /**
     * Only the first rank that toNCards returns is compared, so each hand should have a single
     * group of repeatCount cards. On a tie, removeAll strips every card of that rank, leaving only
     * the kickers.
     */
    private fun comparePairSetAndKare(pairListCompare: Pair<MutableList<Short>, MutableList<Short>>, repeatCount: Int): Int {
        val (thisCardArrayList, otherCardArrayList) = pairListCompare
        val thisCount = thisCardArrayList.toNCards(repeatCount)
        val otherCount = otherCardArrayList.toNCards(repeatCount)
        return when {
            thisCount[0] > otherCount[0] -> LARGE
            thisCount[0] < otherCount[0] -> LESS
            else -> {
                thisCardArrayList.removeAll(thisCount)
                otherCardArrayList.removeAll(otherCount)
                compareHighCard(thisCardArrayList, otherCardArrayList)
            }
        }
    }

    //номиналы карт, которые встречаются ровно repeatCount раз
    private fun List<Short>.toNCards(repeatCount: Int): MutableList<Short> {
        // Counts how often each rank appears. The result follows the map's iteration order, not
        // rank order. For example, [9,9,13,9,6] with repeatCount 3 gives [9].
        val countMap = HashMap<Short, Int>()
        forEach {
            if (countMap.containsKey(it)) countMap[it] = countMap[it]!! + 1
            else countMap[it] = 1
        }
        return countMap.filter { it.value == repeatCount }.map { it.key }.toMutableList()
    }
}
