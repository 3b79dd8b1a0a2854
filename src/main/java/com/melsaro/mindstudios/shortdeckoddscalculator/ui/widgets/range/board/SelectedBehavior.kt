/*
 * Defines the ways a board selection can be made: single tap, drag, shortcut range, slider
 * progress with optional reversed order, or clearing everything.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.range.board

import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.ShortcutRange

interface SelectedBehavior {

    fun selectWithTap(newPosition: Int)

    fun selectWithMove(position: Int)

    fun selectWithShortcut(shortcutRange: ShortcutRange)

    fun selectWithProgress(currentProgress: Double, isReversedSliderOrder: Boolean)

    fun resetAll()
}
