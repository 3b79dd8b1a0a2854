/*
 * Builds the boards for an equity run and adds each board's results onto hands. The Deck companion
 * lists the 36 short-deck cards and returns those not in play. generateAllComboArray then either
 * passes a full starting board through as the only board, or lists every k-card choice from the
 * remaining cards, each placed after the starting board. For each board, the given ranks go to
 * updateEquities or updateEquitiesRange, which add win, tie, equity and per-category counts to
 * each hand and recompute its percentages against countBoards.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.algorithm

import com.melsaro.mindstudios.shortdeckoddscalculator.model.Card
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Equity
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Hand

class EquityCalculator {

    companion object Deck {
        /**
         * Each card string is a face character from 6 to A followed by a suit letter, 36 cards in
         * all.
         */
        private val deckArray = arrayOf(
            "6h", "6s", "6c", "6d",
            "7h", "7s", "7c", "7d",
            "8h", "8s", "8c", "8d",
            "9h", "9s", "9c", "9d",
            "Th", "Ts", "Tc", "Td",
            "Jh", "Js", "Jc", "Jd",
            "Qh", "Qs", "Qc", "Qd",
            "Kh", "Ks", "Kc", "Kd",
            "Ah", "As", "Ac", "Ad"
        )

        /**
         * Copies the deck and removes every entry equal to an active card's face string, so the
         * result keeps deck order, and an empty list gives all 36 cards.
         */
        fun remainingDeck(listOfActiveCards: List<Card>): Array<String> {

            return deckArray.toMutableList().apply {
                this.removeAll(listOfActiveCards.asSequence().map { it.face })
            }.toTypedArray()
        }
    }

    /*
    Get all possible combinations with n elements
    Incoming data:
        allInputData - array size with all possible elements,
        kCombination - combination size,
        startBoard - array of size(5 - kCombination) with initial data,
        comboList - list for storing data
    */
    fun generateAllComboArray(
        allInputData: Array<String>, kCombination: Int,
        startBoard: Array<String>? = null,
        comboList: MutableList<Array<String>> = mutableListOf()
    ): List<Array<String>> {
        return when {
            // A starting board that already holds DEFAULT_BOARD_SIZE cards is the only board, so
            // nothing is drawn from allInputData.
            startBoard != null && startBoard.size == DEFAULT_BOARD_SIZE -> listOf(startBoard)
            else -> generateComboList(allInputData, kCombination, startBoard, comboList)
        }
    }

    private fun generateComboList(
        allInputData: Array<String>,
        kCombination: Int,
        startBoard: Array<String>?,
        cachedComboList: MutableList<Array<String>>
    ): List<Array<String>> {
        // The list passed in is emptied, filled and returned as the same object, so a caller that
        // reuses it loses the boards it held before.
        cachedComboList.clear()
        val indicesArray = IntArray(kCombination)
        var startIndex = 0
        // Seeds the first choice as indices 0 to kCombination-1, e.g. [0,1,2] for k = 3.
        while (true) {
            indicesArray[startIndex] = startIndex
            if (indicesArray[startIndex] >= kCombination - 1) break
            startIndex++
        }

        cachedComboList.add(getSubListCombo(startBoard, allInputData, indicesArray))

        val highLevelIndex = kCombination - 1
        while (true) {
            var currentIndex = highLevelIndex
            // Finds the rightmost index below its limit, size - k + position; with 5 inputs and k
            // = 3 the limits are 2, 3 and 4.
            while (currentIndex >= 0 && indicesArray[currentIndex] == allInputData.size - kCombination + currentIndex)
                currentIndex--
            if (currentIndex < 0)
                // Every index at its limit means the last choice has already been added.
                break
            indicesArray[currentIndex]++
            while (++currentIndex < kCombination)
                // Indices to the right of the raised one restart just above it, so each index set
                // stays strictly increasing and sets come in lexicographic order: [0,1,2] becomes
                // [0,1,3], and [0,1,4] becomes [0,2,3]; 5 inputs with k = 3 give 10 boards.
                indicesArray[currentIndex] = indicesArray[currentIndex - 1] + 1

            cachedComboList.add(getSubListCombo(startBoard, allInputData, indicesArray))
        }
        return cachedComboList
    }

    private fun getSubListCombo(startBoard: Array<String>?, input: Array<String>, indicesArray: IntArray): Array<String> {
        // The result holds the starting board cards first, then the chosen cards, so a 3-card
        // board plus 2 chosen cards gives 5.
        val newSizeArray = arrayOfNulls<String>(if (startBoard == null) indicesArray.size else startBoard.size + indicesArray.size)
        if (startBoard != null) {
            System.arraycopy(startBoard, 0, newSizeArray, 0, startBoard.size)
        }
        for (i in indicesArray.indices) {
            when (startBoard) {
                null -> newSizeArray[i] = input[indicesArray[i]]
                else -> newSizeArray[startBoard.size + i] = input[indicesArray[i]]
            }
        }
        // Every slot is written above, so the array can be narrowed to non-null strings.
        return newSizeArray.requireNoNulls()
    }

    private fun updateValue(equity: Equity, countBoards: Int) {
        // Percentages divide by countBoards rather than by the boards counted so far; e.g. 3 wins
        // with countBoards 12 gives 25.0.
        equity.wonInPercentage = (equity.winCount.get() * 100.0) / countBoards.toDouble()
        equity.tiedInPercentage = (equity.tiedCount.get() * 100.0) / countBoards.toDouble()
        equity.equityInPercentage = (equity.equityCount.get() * 100) / countBoards.toDouble()
    }


    /*
        Calculate "Hands" against each other with same "Board"
        Incoming data:
            handList - hands whose equities are updated,
            valueRanks - rank of each hand on the current board,
            countBoards - count of all iterations.
     */
    fun updateEquities(handList: List<Hand>, valueRanks: List<ValueOfHandRank>, countBoards: Int): List<Hand> {
        // Ranks match hands by index. An empty list updates nothing, and ties are found with
        // compareTo rather than equals.
        val maxValue = valueRanks.maxOrNull() ?: ValueOfHandRank()
        val countMax = valueRanks.filter { it.compareTo(maxValue) == 0 }.size

        valueRanks.forEachIndexed { i, vr ->
            val equity = handList[i].equity
            val isEqual = vr.compareTo(maxValue)

            // outRankMap must already hold an entry for every rank category, or the !! throws.
            equity.outRankMap[vr.currentRank] = equity.outRankMap[vr.currentRank]!! + 1

            if (isEqual == 0) {
                if (countMax == 1) {
                    equity.equityCount.addAndGet(1.0)
                    equity.winCount.incrementAndGet()
                } else {
                    equity.tiedCount.incrementAndGet()
                    // A tie among countMax hands gives each of them a 1/countMax share, so three
                    // best hands each gain 1/3, while a sole best hand gains a full 1.0 and a win.
                    equity.equityCount.set(equity.equityCount.get() + (1.0 / countMax))
                }
            }
            updateValue(equity, countBoards)
        }
        return handList
    }


    fun updateEquitiesRange(
        handList: List<Hand>,
        valueRanks: List<ValueOfHandRank>,
        countBoards: Int,
        indexOfVariant: Int,
        listOfWeights: List<Int>
    ) {

        // Uses the same tallying as updateEquities but returns nothing, so callers read the
        // results from the hands.
        val maxValue = valueRanks.maxOrNull() ?: ValueOfHandRank()
        val countMax = valueRanks.filter { it.compareTo(maxValue) == 0 }.size

        valueRanks.forEachIndexed { i, vr ->
            val isMax = vr.compareTo(maxValue)
            // Counts add up on each hand's own equity, as in updateEquities.
            val equity = handList[i].equity.apply {
                this.outRankMap[vr.currentRank] = this.outRankMap[vr.currentRank]!! + 1
            }
            if (isMax == 0) {
                if (countMax == 1) {
                    equity.equityCount.addAndGet(1.0)
                    equity.winCount.incrementAndGet()
                } else {
                    equity.tiedCount.incrementAndGet()
                    equity.equityCount.set(equity.equityCount.get() + (1.0 / countMax))
                }
            }
            updateValue(equity, countBoards)
        }
    }
}
