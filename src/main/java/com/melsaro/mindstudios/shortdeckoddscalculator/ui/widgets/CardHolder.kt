package com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets

/**
 * Navigation over a row of cards in which at most one is selected.
 */
interface CardHolder {
    fun unselectCards()
    fun hasNext(): Boolean
    fun hasPrev(): Boolean
    fun selectNext()
    fun selectPrev()
}
