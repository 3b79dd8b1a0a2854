/*
 * Callback contract through which the range board reports taps, finished selections, shortcut,
 * slider and added-range results, and requests to recount to its host.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.range.board

import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.Range

interface RangeBoardAction {

    fun onSelectShortcutSuccess()

    fun onSelectSliderSuccess(selectedRanges: List<Range>)

    fun onAddedRangeChange(addedListOfRange: List<Range>)

    fun onRangeTap()

    fun onRangesSelected(listOfRanges: List<Range>)

    fun onRecalculateGeneralCount()

}
