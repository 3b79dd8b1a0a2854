/*
 * Maps each hand rank to a numeric strength taken from HandEval and to a display string resource;
 * ValueOfHandRank compares hands by that strength. The strengths can be changed at runtime.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.algorithm

import com.melsaro.mindstudios.shortdeckoddscalculator.R
import com.galleno.poker.HandEval

enum class RankType(var value:Int, var stringId:Int) {
    NONE(-1, R.string.text_none),
    HIGH_CARD(HandEval.NO_PAIR, R.string.text_high_card),
    PAIR(HandEval.PAIR, R.string.text_pair),
    TWO_PAIR(HandEval.TWO_PAIR, R.string.text_two_pair),
    SET(HandEval.THREE_OF_A_KIND, R.string.text_set),
    STRAIGHT(HandEval.STRAIGHT, R.string.text_straight),
    FULL_HOUSE(HandEval.FULL_HOUSE, R.string.text_full_haus),
    FLUSH(HandEval.FLUSH, R.string.text_flush),
    KARE(HandEval.FOUR_OF_A_KIND, R.string.text_kare),
    STRAIGHT_FLUSH(HandEval.STRAIGHT_FLUSH, R.string.text_straight_flush),
    ROYAL_FLUSH(HandEval.ROYAL_FLUSH, R.string.text_royal_flash);

    companion object {
        /**
         * The enum constants are process-wide singletons, so this swap changes every later rank
         * comparison on every thread. When true, a set takes the straight's strength and a
         * straight takes the set's, so a set beats a straight.
         */
        fun changeRules(isSetBeatsStraight: Boolean) {
            if (isSetBeatsStraight) {
                SET.value = HandEval.STRAIGHT
                STRAIGHT.value = HandEval.THREE_OF_A_KIND
            } else {
                SET.value = HandEval.THREE_OF_A_KIND
                STRAIGHT.value = HandEval.STRAIGHT
            }
        }
    }

}
