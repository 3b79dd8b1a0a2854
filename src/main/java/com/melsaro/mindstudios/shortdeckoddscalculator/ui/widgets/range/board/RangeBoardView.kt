/*
 * Declares the calls a board presenter makes on its range board view, such as full setup,
 * redrawing every cell or one cell, and reporting selection results.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.range.board

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.Range

/**
 * AddToEndStrategy makes the generated state queue keep every call and replay them in order.
 */
@StateStrategyType(AddToEndStrategy::class)
interface RangeBoardView : MvpView {

    fun onSelectedRangesSuccess()

    fun setupBoardView(rangeList: MutableList<Range>)

    fun onUpdateAllCells(rangeList: List<Range>)

    fun onUpdateChildCell(range: Range, position: Int)

    fun unSelectAll()

    fun onSelectShortcutSuccess()

    fun onAddedRangeChange(addedListOfRange: List<Range>)

    fun recalculateGeneralCount()

    fun onSelectSliderSuccess(selectedRanges: List<Range>)
}
