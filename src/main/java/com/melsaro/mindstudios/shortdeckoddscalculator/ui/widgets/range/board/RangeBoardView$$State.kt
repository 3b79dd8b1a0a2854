/*
 * Records and forwards every RangeBoardView call made by a presenter, so that board views
 * attaching later can be brought up to date. Each interface method builds a matching inner command
 * object holding its arguments and hands it to the inherited command queue. It then calls the same
 * method on every currently attached view. Commands use AddToEndStrategy, so each one is appended
 * and kept, and the queue replays them in call order to a view that attaches afterwards. Calls
 * must go through this class rather than straight to a view, or a reattached view misses them.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.range.board

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.Range

/**
 * mViews and mViewCommands come from MvpViewState; the first holds the attached views, the second
 * the recorded command queue.
 */
class `RangeBoardView$$State` : MvpViewState<RangeBoardView>(), RangeBoardView {

    override fun onSelectedRangesSuccess() {
        val command = OnSelectedRangesSuccessCommand()
        // Recording happens before the attached-views check, so the call is kept even when no view
        // is there to receive it now.
        mViewCommands.beforeApply(command)

        // With no attached view this returns early and skips afterApply; the command still sits in
        // the queue and runs when a view attaches.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        // Each attached view receives the call directly here; the queued command is only used for
        // later replay.
        for (view in mViews) {
            view.onSelectedRangesSuccess()
        }

        // afterApply lets the strategy prune the queue once views have the call; AddToEndStrategy
        // leaves it in place, so the command is replayed on each later attach.
        mViewCommands.afterApply(command)
    }

    override fun setupBoardView(rangeList: MutableList<Range>) {
        // SetupBoardViewCommand keeps the very MutableList passed in, so changes made to that list
        // afterwards are what a later replay delivers.
        val command = SetupBoardViewCommand(rangeList)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setupBoardView(rangeList)
        }

        mViewCommands.afterApply(command)
    }

    override fun onUpdateAllCells(rangeList: List<Range>) {
        val command = OnUpdateAllCellsCommand(rangeList)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.onUpdateAllCells(rangeList)
        }

        mViewCommands.afterApply(command)
    }

    override fun onUpdateChildCell(range: Range, position: Int) {
        // The position is stored with the range, so a replay updates the same cell index the
        // presenter named.
        val command = OnUpdateChildCellCommand(range, position)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.onUpdateChildCell(range, position)
        }

        mViewCommands.afterApply(command)
    }

    override fun unSelectAll() {
        val command = UnSelectAllCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.unSelectAll()
        }

        mViewCommands.afterApply(command)
    }

    override fun onSelectShortcutSuccess() {
        val command = OnSelectShortcutSuccessCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.onSelectShortcutSuccess()
        }

        mViewCommands.afterApply(command)
    }

    override fun onAddedRangeChange(addedListOfRange: List<Range>) {
        val command = OnAddedRangeChangeCommand(addedListOfRange)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.onAddedRangeChange(addedListOfRange)
        }

        mViewCommands.afterApply(command)
    }

    override fun recalculateGeneralCount() {
        // This command carries no arguments, so replay repeats the call once per recorded
        // invocation, not just the latest one.
        val command = RecalculateGeneralCountCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.recalculateGeneralCount()
        }

        mViewCommands.afterApply(command)
    }

    override fun onSelectSliderSuccess(selectedRanges: List<Range>) {
        val command = OnSelectSliderSuccessCommand(selectedRanges)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.onSelectSliderSuccess(selectedRanges)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Each inner command pairs a tag string with AddToEndStrategy and copies nothing; apply simply
     * repeats the original call with the stored arguments on the given view.
     */
    inner class OnSelectSliderSuccessCommand (val selectedRanges: List<Range>) :
            ViewCommand<RangeBoardView>("onSelectSliderSuccess", AddToEndStrategy::class.java) {

        override fun apply(view: RangeBoardView) {
            view.onSelectSliderSuccess(selectedRanges)
        }
    }

    inner class RecalculateGeneralCountCommand : ViewCommand<RangeBoardView>("recalculateGeneralCount",
            AddToEndStrategy::class.java) {
        override fun apply(view: RangeBoardView) {
            view.recalculateGeneralCount()
        }
    }

    inner class OnAddedRangeChangeCommand(val addedListOfRange: List<Range>) :
            ViewCommand<RangeBoardView>("onAddedRangeChange", AddToEndStrategy::class.java) {

        override fun apply(view: RangeBoardView) {
            view.onAddedRangeChange(addedListOfRange)
        }
    }

    inner class OnSelectShortcutSuccessCommand
        : ViewCommand<RangeBoardView>("onSelectShortcutSuccess", AddToEndStrategy::class.java) {

        override fun apply(view: RangeBoardView) {
            view.onSelectShortcutSuccess()
        }
    }

    inner class UnSelectAllCommand : ViewCommand<RangeBoardView>("unSelectAll", AddToEndStrategy::class.java) {

        override fun apply(view: RangeBoardView) {
            view.unSelectAll()
        }
    }

    inner class OnUpdateChildCellCommand(val range: Range, val position: Int)
        : ViewCommand<RangeBoardView>("onUpdateChildCell", AddToEndStrategy::class.java) {

        override fun apply(view: RangeBoardView) {
            view.onUpdateChildCell(range, position)
        }
    }

    inner class OnUpdateAllCellsCommand(val rangeList: List<Range>) :
            ViewCommand<RangeBoardView>("onUpdateAllCells", AddToEndStrategy::class.java) {

        override fun apply(view: RangeBoardView) {
            view.onUpdateAllCells(rangeList)
        }
    }

    inner class SetupBoardViewCommand(val rangeList: MutableList<Range>) :
            ViewCommand<RangeBoardView>("setupBoardView", AddToEndStrategy::class.java) {

        override fun apply(view: RangeBoardView) {
            view.setupBoardView(rangeList)
        }
    }

    inner class OnSelectedRangesSuccessCommand :
            ViewCommand<RangeBoardView>("onSelectedRangesSuccess", AddToEndStrategy::class.java) {

        override fun apply(view: RangeBoardView) {
            view.onSelectedRangesSuccess()
        }
    }

}
