/*
 * Declares a suspending calculation over hands, board and dead cards, with a flag on whether a set
 * beats a straight, an Int channel, an iteration count, and equityCalculate.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.algorithm

import com.melsaro.mindstudios.shortdeckoddscalculator.model.Card
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Hand
import kotlinx.coroutines.channels.SendChannel

interface Poker {
    suspend fun calculateHandsValues(
        hands: List<Hand>,
        boardCards: List<Card>,
        deadCards: List<Card>,
        isSetBeatsStraight: Boolean,
        actor: SendChannel<Int>,
        iterationsCount: Float
    )

    suspend fun equityCalculate()
}
