/*
 * Sorts a hand of card strings into a ValueOfHandRank category. Face counts are taken first, and
 * flush and straight are tested only when the counts give a category whose value is below PAIR's.
 * Straights come from sorted face indexes, with a separate path that lets an ace close a run that
 * starts at six. Each result is built from a category alone.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.algorithm

class PokerEvaluatorImpl : IPokerEvaluator {

    /*
        Get the highest value card combination from five cards.

        Incoming data:
            arrayCombo - array with five card combination.
    */
    override fun getValueHand(arrayCombo: Array<String>): ValueOfHandRank {
        val pairValue = getPairsValue(arrayCombo)
        // Count-based categories at or above PAIR are returned unchanged; below that, straight
        // flush comes first and the remaining checks run in the order written.
        val valueHandRank = if (pairValue.currentRank.value < RankType.PAIR.value) {
            val isFlush = isFlush(arrayCombo)
            val isStraight = isStraight(arrayCombo)
            when {
                (isFlush && isStraight) -> ValueOfHandRank(RankType.STRAIGHT_FLUSH)
                else -> when {
                    pairValue.currentRank == RankType.KARE -> pairValue
                    isFlush -> ValueOfHandRank(RankType.FLUSH)
                    pairValue.currentRank == RankType.FULL_HOUSE -> pairValue
                    isStraight -> ValueOfHandRank(RankType.STRAIGHT)
                    else -> pairValue
                }
            }
        } else {
            pairValue
        }
        return valueHandRank
    }

    private fun isFlush(arrayCombo: Array<String>): Boolean {
        val flushChecker = suit(arrayCombo[0])
        return arrayCombo.none { suit(it) != flushChecker }
    }

    private fun isStraight(arrayCombo: Array<String>): Boolean {
        val indexValueArray = ShortArray(arrayCombo.size)
            .apply { arrayCombo.forEachIndexed { i, it -> this[i] = indexCardOfFaces(it) } }
            .apply { sort() }

        // A hand starting with a six may be the low straight that ends with an ace
        return when {
            indexValueArray[0] == 6.toShort() -> isLowStraight(indexValueArray)
            else -> isHighStraight(indexValueArray)
        }
    }

    /**
     * The first gap in the sorted values fails the check unless it falls at the last position and
     * that value is 14. So 6,7,8,9,14 is a straight, while 6,7,8,10,14 breaks at position 3 and
     * fails.
     */
    private fun isLowStraight(indexValueArray: ShortArray): Boolean {
        var isStraight = true
        for (i in 1..indexValueArray.size - 1) {
            if (indexValueArray[i] != (indexValueArray[i - 1] + 1).toShort()) {
                isStraight = when {
                    (i == indexValueArray.size - 1 && indexValueArray[i] == 14.toShort()) -> true
                    else -> false
                }
                break
            }
        }
        return isStraight
    }

    /**
     * True only when each sorted value is one more than the one before, e.g. 10,11,12,13,14; a
     * repeated face fails.
     */
    private fun isHighStraight(indexValueArray: ShortArray): Boolean {
        var isStraight = true
        for (i in 1..indexValueArray.size - 1) {
            if (indexValueArray[i] != (indexValueArray[i - 1] + 1).toShort()) {
                isStraight = false
                break
            }
        }
        return isStraight
    }

    /*
        Definition of pairs:
        each face is counted in its own 3-bit slot of a Long,
        the slot counts give the pair, set and kare ranks.
    */

    private fun getPairsValue(arrayCombo: Array<String>): ValueOfHandRank {
        var kareRank = 0
        var setRank = 0
        var pairRanks = 0
        var mode = 0L
        // Each face adds 1 to a 3-bit slot at (14 - index) * 3, which puts aces in the lowest slot
        // and sixes in the highest; a slot holds counts up to 7.
        arrayCombo.forEach { mode += 1L shl ((14 - indexCardOfFaces(it)) * 3) }
        var rank = 14
        // Slots are read from the ace downward, with rank tracking the face of the current slot;
        // the loop stops once no lower-ranked face remains.
        while (mode != 0L) {
            when ((mode and 0b111).toInt()) {   // 3bit pairs
                // Each pair shifts earlier pairs up 4 bits, so a value of 16 or more means two
                // pairs: aces and kings give (14 shl 4) or 13 = 237.
                2 -> pairRanks = (pairRanks shl 4) or rank
                3 -> setRank = rank
                4 -> kareRank = rank
            }
            mode = mode shr 3
            rank--
        }
        return when {
            (kareRank != 0) -> ValueOfHandRank(RankType.KARE)
            setRank != 0 -> when {
                pairRanks != 0 -> ValueOfHandRank(RankType.FULL_HOUSE)
                else -> ValueOfHandRank(RankType.SET)
            }
            pairRanks != 0 -> when {
                pairRanks >= 16 -> ValueOfHandRank(RankType.TWO_PAIR)
                else -> ValueOfHandRank(RankType.PAIR)
            }
            else -> ValueOfHandRank(RankType.HIGH_CARD)
        }
    }

}
