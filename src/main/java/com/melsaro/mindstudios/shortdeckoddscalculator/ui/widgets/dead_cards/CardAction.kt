/*
 * Callbacks a dead-card widget raises to add one card or reset all.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.dead_cards

interface CardAction {
    fun onAddDeadCardClick()
    fun onResetDeadCardsClick()
}
