/*
 * Callbacks for keyboard range, hide, delete and card key presses.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.keyboard

interface KeyAction {

    fun onRangeClick()

    fun onHideKeyboardClick()

    fun onDeleteClick()

    fun onCardSelect(view: KeyView)
}
