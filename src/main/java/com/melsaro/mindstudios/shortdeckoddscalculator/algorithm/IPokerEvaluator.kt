/*
 * Maps an array of card strings to a ValueOfHandRank.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.algorithm

interface IPokerEvaluator {
    fun getValueHand(arrayCombo: Array<String>): ValueOfHandRank
}
