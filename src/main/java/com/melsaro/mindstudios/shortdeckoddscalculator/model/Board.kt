/*
 * Holds five board slots, each starting as an empty Card; clear() swaps in a new list, and
 * getSelectedCards keeps only filled slots.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.model

data class Board(
    var cards: MutableList<Card> = MutableList(5) { Card() }
) {

    fun clear() {
        cards = MutableList(5) { Card() }
    }

    fun isEmpty() =
        cards.all { it.isEmpty() }

    fun isNotEmpty() =
        !isEmpty()

    fun getSelectedCards() =
        cards.filter { it.isNotEmpty() }

}
