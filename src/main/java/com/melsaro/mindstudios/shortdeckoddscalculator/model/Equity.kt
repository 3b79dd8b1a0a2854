/*
 * Holds one hand's equity, win and tie percentages and its per-rank counts, copied from a
 * HandEquity, and formats the percentages as odds strings. mapHandEquity fills the fields, and the
 * get...OddsString methods read them afterwards. outRankMap returns its stored map unless averaged
 * per-rank lists are present.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.model

import com.melsaro.mindstudios.shortdeckoddscalculator.algorithm.AtomicDouble
import com.melsaro.mindstudios.shortdeckoddscalculator.algorithm.RankType
import com.galleno.poker.HandEquity
import java.text.DecimalFormat
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class Equity {

    var equityInPercentage: Double? = null
    var tiedInPercentage: Double? = null
    var wonInPercentage: Double? = null

    private var outRankMapStore: MutableMap<RankType, Int> = mutableMapOf()
    /**
     * When mapOfListRankCount has entries, this returns a new map holding each list's average
     * truncated to Int, so writes through it are not kept; otherwise it returns the stored map.
     */
    var outRankMap: MutableMap<RankType, Int>
        get() {
            if (mapOfListRankCount.isNotEmpty()) {
                return mapOfListRankCount.mapValues { it.value.average().toInt() }.toMutableMap()
            }
            return outRankMapStore
        }
        set(value) {
            outRankMapStore = value
        }
    var equityCount: AtomicDouble = AtomicDouble(0.0)
    var winCount: AtomicInteger = AtomicInteger()
    var tiedCount: AtomicInteger = AtomicInteger()

    private val mapOfListRankCount: ConcurrentHashMap<RankType, MutableList<Int>> =
        ConcurrentHashMap()

    /**
     * Seeds every RankType with 0, so ranks missing from later statistics still read as zero.
     */
    init {
        for (rt in RankType.values()) {
            outRankMap[rt] = 0
        }
    }

    override fun toString() =
        "Equity $equityInPercentage"


    /**
     * Each statistics key is matched to the RankType whose value equals it; a key with no match
     * makes first() throw NoSuchElementException.
     */
    private fun mappedRanks(mapOfRankStatistics: Map<Int, Int>) {
        mapOfRankStatistics.forEach { m ->
            RankType.values().first { it.value == m.key }.also {
                outRankMap[it] = m.value
            }
        }
    }

    /**
     * The percentages are copied as given: result feeds the equity odds and partialPots feeds the
     * tie odds.
     */
    fun mapHandEquity(handEquity: HandEquity) {
        this.equityInPercentage = handEquity.result
        this.wonInPercentage = handEquity.wins
        this.tiedInPercentage = handEquity.partialPots
        this.mappedRanks(handEquity.mapOfRankStatistics)
    }

    fun getEquityOddsString(isHighest: Boolean = false, decimalFormat: DecimalFormat) =
        getOddsRepresentation(this.equityInPercentage, isHighest, decimalFormat)

    fun getTieOddsString(isHighest: Boolean = false, decimalFormat: DecimalFormat) =
        getOddsRepresentation(this.tiedInPercentage, isHighest, decimalFormat)

    fun getWinOddsString(isHighest: Boolean = false, decimalFormat: DecimalFormat) =
        getOddsRepresentation(this.wonInPercentage, isHighest, decimalFormat)

    private fun getOddsRepresentation(
        value: Double?,
        isHighest: Boolean,
        decimalFormat: DecimalFormat
    ): String {
        // Null or non-positive values show as n:1. At 25, (100 - 25) / 25 gives 3:1; at 80, 80 /
        // 20 gives 1:4. isHighest adds a star.
        if (value != null && value > 0) {
            // Exactly 50 takes this branch, where (100 - 50) / 50 gives 1:1.
            return if (value <= 50) {
                "${decimalFormat.format((100 - value) / value)}:${if (isHighest) "1★" else "1"}"
            } else {
                "1:${decimalFormat.format(value / (100 - value))}${if (isHighest) "★" else ""}"
            }
        }
        return "n:1"
    }
}
