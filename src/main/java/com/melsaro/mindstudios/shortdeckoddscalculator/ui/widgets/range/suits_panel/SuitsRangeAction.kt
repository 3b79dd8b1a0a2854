/*
 * Callbacks from a suits range panel: finish, add or remove a range, the arithmetic choice, and
 * toggling one pair of suits.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.range.suits_panel

import com.melsaro.mindstudios.shortdeckoddscalculator.model.Suit

interface SuitsRangeAction {

    fun onDone()

    fun onAddRange()

    fun onRemoveRange()

    fun selectWeightedArithmetic()

    fun onSelectSuitsForRangeType(isSelected: Boolean, pairOfSuits: Pair<Suit, Suit>)
}
