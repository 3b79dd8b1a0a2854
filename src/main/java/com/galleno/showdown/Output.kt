/*
 * Merges per-worker tallies into one equity result per case. Wins, partial pots, splits and board
 * counts are summed across workers, every hand-value row goes into one shared list, and each case
 * is then turned into percentages of the total board count.
 */
package com.galleno.showdown

import com.galleno.poker.HandEquity

object Output {
    fun result(ui: UserInput, rangeWorkers: Array<RangeWorker>): Array<HandEquity> {
        // Each worker's wins, partialPots and splits arrays must hold at least this many entries.
        val numCases = ui.holeCards().size + ui.nUnknown() + ui.listRangesComboCards.size
        val wins = DoubleArray(numCases)
        val partialPots = DoubleArray(numCases)
        val splits = LongArray(numCases)
        val handValueListAll = ArrayList<IntArray>()
        var totalBoardCount = 0.0
        for (rw in rangeWorkers) {
            totalBoardCount += rw.boardCount
            for (i in 0 until numCases) {
                wins[i] += rw.wins[i]
                partialPots[i] += rw.partialPots[i]
                splits[i] += rw.splits[i]
            }
            handValueListAll.addAll(rw.handValueList)
        }
        val res = arrayOfNulls<HandEquity>(numCases)
        for (i in 0 until numCases) {
            // For example, 30 wins plus 10 partial pots over 80 boards gives 50.0; with zero
            // boards the division yields NaN or infinity.
            val result = (wins[i] + partialPots[i]) * 100.0 / totalBoardCount
            res[i] = HandEquity(
                result,
                wins[i] * 100.0 / totalBoardCount,
                splits[i] * 100.0 / totalBoardCount,
                handValueListAll,
                i
            )
        }
        return res.requireNoNulls()
    }
}
