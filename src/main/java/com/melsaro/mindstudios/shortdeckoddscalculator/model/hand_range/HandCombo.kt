/*
 * Holds two cards as one combo; toList returns them in order, first card then second.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range

import com.melsaro.mindstudios.shortdeckoddscalculator.model.Card

class HandCombo(val firstCard: Card, val secondCard: Card) {

    fun toList(): List<Card> {
        return listOf(firstCard, secondCard)
    }

}
