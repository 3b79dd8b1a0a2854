/*
 * Bundles one hand's equity figures with a count of how often each hand rank occurred across all
 * evaluated boards. Construction first seeds every rank key with zero, then reads this hand's
 * value from each board row, masks it down to its rank and counts it.
 */
package com.galleno.poker

class HandEquity(val result: Double, val wins: Double, val partialPots: Double, handValueListAll: ArrayList<IntArray>, indexHand: Int) {
    val mapOfRankStatistics = HashMap<Int, Int>()

    init {
        initMapOfRankStatistics()
        setupStatistics(handValueListAll, indexHand)
    }

    private fun setupStatistics(handValueListAll: ArrayList<IntArray>, indexHand: Int) {
        for (i in handValueListAll.indices) {
            val handValue = handValueListAll[i][indexHand]
            var rank = handValue and HandEval.RANK_MASK
            // Royal flush shares the straight flush rank bits, so only an exact match on the full
            // value moves it to its own key.
            if (rank == HandEval.STRAIGHT_FLUSH && handValue == HandEval.ROYAL_FLUSH)
                rank = HandEval.ROYAL_FLUSH
            // A rank missing from the seeded keys stops counting at that row and skips every later
            // row.
            mapOfRankStatistics[rank]?.let { mapOfRankStatistics.put(rank, it + 1) } ?: break
        }
    }

    private fun initMapOfRankStatistics() {
        mapOfRankStatistics[HandEval.NO_PAIR] = 0
        mapOfRankStatistics[HandEval.PAIR] = 0
        mapOfRankStatistics[HandEval.TWO_PAIR] = 0
        mapOfRankStatistics[HandEval.THREE_OF_A_KIND] = 0
        mapOfRankStatistics[HandEval.STRAIGHT] = 0
        mapOfRankStatistics[HandEval.FULL_HOUSE] = 0
        mapOfRankStatistics[HandEval.FLUSH] = 0
        mapOfRankStatistics[HandEval.FOUR_OF_A_KIND] = 0
        mapOfRankStatistics[HandEval.STRAIGHT_FLUSH] = 0
        mapOfRankStatistics[HandEval.ROYAL_FLUSH] = 0
    }
}
