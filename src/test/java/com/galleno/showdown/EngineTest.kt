/*
 * Runs the showdown engine end to end from text input. UserInput parses the hands, board and dead
 * cards, two RangeWorkers run on the test thread, and Output.result combines them into one
 * HandEquity per player. The cases pin the short deck hand order, splits, dead cards and ranged
 * hands by their equities.
 */
package com.galleno.showdown

import com.galleno.poker.Card
import com.galleno.poker.CardPair
import com.galleno.poker.HandEquity
import com.galleno.poker.HandEval
import com.melsaro.mindstudios.shortdeckoddscalculator.algorithm.RankType
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Equity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class EngineTest {

    private val noProgress = object : CalculatingInProgressListener {
        override fun sendProgress(percents: Double) {}
    }

    // Two workers over one input, as MainPresenter runs them, summed by Output.
    private fun equities(holeCards: String, board: String, dead: String = "", ranges: List<List<CardPair>> = emptyList()): Array<HandEquity> {
        val input = UserInput.newUserInput(holeCards, board, dead, ranges)!!
        val workers = Array(2) { RangeWorker(it, 2, input.deck(), input.holeCards(), input.range, input.boardCards(), noProgress, 20_000) }
        // The workers run one after another on the test thread, so the results do not depend on
        // thread timing.
        workers.forEach(RangeWorker::run)
        return Output.result(input, workers)
    }

    private fun pair(faces: String, weight: Double = 1.0) =
        CardPair(mutableListOf(Card(faces.take(2)), Card(faces.drop(2))), weight = weight)

    @After
    fun defaultRules() {
        HandEval.changeRules(false)
        RankType.changeRules(false)
    }

    @Test
    fun knownHandsOnAFullBoardWinOrSplit() {
        // Aces against kings: the board 7 8 9 J Q makes no straight without a ten, so the pair of
        // aces wins every game.
        val win = equities("Ah,As,Kh,Ks", "7c8d9sJhQd")
        assertEquals(100.0, win[0].result, 0.0)
        assertEquals(0.0, win[1].result, 0.0)

        // both play the board's straight
        val split = equities("Ah,Kd,As,Kc", "6c7d8s9hTd")
        assertEquals(50.0, split[0].result, 0.0)
        assertEquals(50.0, split[1].result, 0.0)
        assertEquals(100.0, split[1].partialPots, 0.0)
    }

    @Test
    fun aceToNineIsTheLowestStraight() {
        // Player 0 plays A-6-7-8-9, the straight topped by the nine; player 1's ten makes 6 to T,
        // which is higher.
        val result = equities("Ah,Jd,Th,Qc", "6c7d8s9hKc")
        assertEquals(0.0, result[0].result, 0.0)
        assertEquals(100.0, result[1].result, 0.0)
    }

    @Test
    fun flushBeatsFullHouse() {
        // Player 1 holds kings full of sevens and player 0 a heart flush to the ace; in the short
        // deck the flush wins.
        val result = equities("Qh,6h,Kc,Ac", "AhKh7hKd7c")
        assertEquals(100.0, result[0].result, 0.0)
    }

    @Test
    fun setBeatsStraightOnlyWithTheRuleAndStatisticsNameTheSet() {
        val hands = "Ks,Qc,9c,Th"
        val board = "6c7d8sKhKd"
        // Player 0 has three kings and player 1 the straight 6 to T; by default the straight wins.
        assertEquals(100.0, equities(hands, board)[1].result, 0.0)

        // the rule as the main screen sets it, for the engine and for the rank names
        HandEval.changeRules(true)
        RankType.changeRules(true)
        val result = equities(hands, board)
        assertEquals(100.0, result[0].result, 0.0)
        // The board is full, so every game ends the same way and each player's counts fall under a
        // single rank: SET for the winner, STRAIGHT for the other.
        val set = Equity().apply { mapHandEquity(result[0]) }
        val straight = Equity().apply { mapHandEquity(result[1]) }
        assertTrue(set.outRankMap[RankType.SET]!! > 0)
        assertEquals(set.outRankMap.values.sum(), set.outRankMap[RankType.SET])
        assertEquals(straight.outRankMap.values.sum(), straight.outRankMap[RankType.STRAIGHT])
    }

    @Test
    fun deadCardsLeaveTheDeck() {
        val input = UserInput.newUserInput("Ah,As,Kh,Ks", "", "KcKd", emptyList())!!
        // The 32 short deck cards, less four hole cards and two dead kings, leave 30.
        assertEquals(30, input.deck().cards.size)
        assertFalse(input.deck().cards.contains(Card("Kc")))
        // the kings can no longer make a set, so the aces win more often
        assertTrue(equities("Ah,As,Kh,Ks", "", "KcKd")[0].result > equities("Ah,As,Kh,Ks", "")[0].result)
    }

    @Test
    fun rangedHandsGetEquitiesFromSampledBoards() {
        val ranges = listOf(listOf(pair("KhKs"), pair("QhQs", 0.5), pair("AdKd")))
        val result = equities("Ah,As", "7c8d9s", ranges = ranges)
        // One known hand and one range make two players.
        assertEquals(2, result.size)
        assertTrue(result[0].result > 50.0)
        assertEquals(100.0, result.sumOf { it.result }, 1e-6)

        // seven players: two ranges never hold the same cards, so their different straights never split
        val two = List(2) { listOf(pair("KdQd"), pair("8c8d")) }
        val seven = equities("Ah,As,Kh,Ks,Qh,Qs,6h,6d,7s,7d", "6s7h9cTsJh", ranges = two)
        // Indexes 5 and 6 are the ranges after the five known hands. One holds a king-high
        // straight and the other a jack-high one, and no known hand reaches either.
        assertEquals(0.0, seven[5].partialPots + seven[6].partialPots, 0.0)
        assertEquals(100.0, seven[5].result + seven[6].result, 1e-6)
    }
}
