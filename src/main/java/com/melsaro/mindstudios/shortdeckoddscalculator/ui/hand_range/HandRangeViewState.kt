/*
 * Keeps a queue of HandRangeView commands and forwards each call to every attached view, so a view
 * that attaches or reattaches later can be brought up to date by replaying the queue. Every method
 * follows the same order. It wraps the arguments in a command, and the queue adds it under the
 * command's strategy through beforeApply. It then calls each attached view and finally calls
 * afterApply, so a strategy can drop the delivered command. The inner command classes hold the
 * arguments and re-issue the same view call when replayed.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.hand_range

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Card
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.HandRangeSettings
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.Range
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.ShortcutRange

class `HandRangeView$$State`: MvpViewState<HandRangeView>(), HandRangeView
{
    override fun setupCardsOfBoard(cardList: List<Card>) {
        val command = SetupCardsOfBoardCommand(cardList)
        // beforeApply runs first so the command is queued even when no view is attached.
        mViewCommands.beforeApply(command)

        // With no views attached, the method returns before afterApply. A one-execution command
        // therefore stays queued until a view attaches and receives it.
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.setupCardsOfBoard(cardList)
        }

        // afterApply lets the strategy prune the command once it has been delivered, as the
        // one-execution strategy does.
        mViewCommands.afterApply(command)
    }

     // With AddToEndStrategy, each board update stays in the queue, and all of them are replayed
     // in call order.
     inner class SetupCardsOfBoardCommand(val cardList: List<Card>): ViewCommand<HandRangeView>("setupCardsOfBoard", AddToEndStrategy::class.java)
   {
        override fun apply(view: HandRangeView) {
            view.setupCardsOfBoard(cardList)
       }
    }

    override fun setShortcutRangeList(shortcutList: List<ShortcutRange>) {
        val command = SetShortcutRangeListCommand(shortcutList)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.setShortcutRangeList(shortcutList)
        }

        mViewCommands.afterApply(command)
    }

    // The single-add strategy removes an earlier queued command with the same name before adding
    // this one, so replay shows only the latest shortcut list.
    inner class SetShortcutRangeListCommand(val shortcutList: List<ShortcutRange>): ViewCommand<HandRangeView>("setShortcutRangeList", AddToEndSingleStrategy::class.java)
   {
        override fun apply(view: HandRangeView) {
            view.setShortcutRangeList(shortcutList)
       }
   }

    override fun updateProgressRanges(newProgress: Double) {
        val command = UpdateProgressRangesCommand(newProgress)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.updateProgressRanges(newProgress)
        }

        mViewCommands.afterApply(command)
    }

    // The progress value is delivered once and then removed, so a view that attaches later does
    // not replay old progress.
    inner class UpdateProgressRangesCommand(val newProgress: Double): ViewCommand<HandRangeView>("updateProgressRanges", OneExecutionStateStrategy::class.java)
   {
        override fun apply(view: HandRangeView) {
            view.updateProgressRanges(newProgress)
       }
   }

    override fun changeComboInfo(countCombo: String, percentCombo: Double, allCombo: Int, isCardRemovalEffectEnabled: Boolean) {
        val command = ChangeComboInfoCommand(countCombo, percentCombo, allCombo, isCardRemovalEffectEnabled)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.changeComboInfo(countCombo, percentCombo, allCombo, isCardRemovalEffectEnabled)
        }

        mViewCommands.afterApply(command)
    }

    // Holds all four combo values together, so replay restores them as one consistent update.
    inner class ChangeComboInfoCommand(val countCombo: String, val percentCombo: Double, val allCombo: Int, val isCardRemovalEffectEnabled: Boolean): ViewCommand<HandRangeView>("changeComboInfo", AddToEndStrategy::class.java)
   {
        override fun apply(view: HandRangeView) {
            view.changeComboInfo(countCombo, percentCombo, allCombo, isCardRemovalEffectEnabled)
       }
   }

    override fun applySettings(handRangeSettings: HandRangeSettings) {
        val command = ApplySettingsCommand(handRangeSettings)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.applySettings(handRangeSettings)
        }

        mViewCommands.afterApply(command)
    }

    // With SkipStrategy the command is not queued, so its apply is never reached through replay.
    // Settings reach only the views attached at the time of the call.
    inner class ApplySettingsCommand(val handRangeSettings: HandRangeSettings): ViewCommand<HandRangeView>("applySettings", SkipStrategy::class.java)
   {
        override fun apply(view: HandRangeView) {
            view.applySettings(handRangeSettings)
       }
   }

    override fun updateRangeView(allListOfRange: MutableList<Range>) {
        val command = UpdateRangeViewCommand(allListOfRange)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.updateRangeView(allListOfRange)
        }

        mViewCommands.afterApply(command)
    }

    // Stores a reference to the caller's mutable list. Changes made to that list after the call
    // therefore show up when the command is replayed.
    inner class UpdateRangeViewCommand(val allListOfRange: MutableList<Range>): ViewCommand<HandRangeView>("updateRangeView", AddToEndStrategy::class.java)
   {
        override fun apply(view: HandRangeView) {
            view.updateRangeView(allListOfRange)
       }
   }

}
