/*
 * Keeps the MainView command queue for the presenter by wrapping each MainView call in a command
 * object, passing it to mViewCommands before and after use, and forwarding the call straight to
 * every attached view. The command's strategy decides what stays in the queue. When a view
 * attaches, the queued commands are applied to it through each command's apply, which repeats the
 * same call with the stored arguments. If no view is attached, a method returns right after
 * beforeApply, so afterApply never runs and whatever beforeApply queued stays queued. Each
 * override is paired with one inner command class, and the strategy class named there matches the
 * annotation on the interface method.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.main

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Board
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Card
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Hand
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.Range
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.ShortcutRange
import com.melsaro.mindstudios.shortdeckoddscalculator.model.purchase.Subscription
import com.galleno.poker.HandEquity

/**
 * Sits between the presenter and its views: mViews holds the MainView instances attached now, and
 * mViewCommands is the queue replayed to a view when it attaches, both inherited from
 * MvpViewState.
 */
open class `MainView$$State` : MvpViewState<MainView>(), MainView {
    
    /**
     * beforeApply runs first so that OneExecutionStateStrategy queues the play even if the early
     * return below fires; with a view attached, afterApply later removes it, so live views get the
     * play once and it is not replayed.
     */
    override fun applyPlay(board: Board, hands: List<Hand>, deadCards: Set<Card>, threeOfKindBeatsStraight: Boolean) {
        val command = ApplyPlayCommand(board, hands, deadCards, threeOfKindBeatsStraight)
        mViewCommands.beforeApply(command)

        // With no attached view (null or empty), the method stops before afterApply, so the queued
        // command waits for the next attach; for a SkipStrategy command nothing was queued, so the
        // call is simply dropped.
        if (mViews == null || mViews.isEmpty()) return

        // Attached views are called directly; the queue only serves views that attach later.
        for (view in mViews) {
            view.applyPlay(board, hands, deadCards, threeOfKindBeatsStraight)
        }

        // Lets the strategy tidy up after delivery; for OneExecutionStateStrategy this removes the
        // command so it is not applied a second time.
        mViewCommands.afterApply(command)
    }

    /**
     * AddToEndStrategy keeps every call: after calls with sets A and then B, a newly attached view
     * gets A and then B and ends with B's selection.
     */
    override fun setKeyboardCards(selectedCards: Set<Card>, deadCards: Set<Card>) {
        val command = SetKeyboardCardsCommand(selectedCards, deadCards)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.setKeyboardCards(selectedCards, deadCards)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Under SkipStrategy, beforeApply stores nothing, so a keyboard shown while no view is
     * attached is never shown on a later attach.
     */
    override fun showKeyboard() {
        val command = ShowKeyboardCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.showKeyboard()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Kept permanently by AddToEndStrategy, unlike showKeyboard, so a view that attaches after a
     * show and a hide replays only the hide.
     */
    override fun hideKeyboard() {
        val command = HideKeyboardCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.hideKeyboard()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * For example, showProgress then hideProgress leaves both in the queue; a view attaching
     * afterwards replays them in that order and ends with progress hidden.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.showProgress()
        }

        mViewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.hideProgress()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The show and hide undo commands are both kept, so a view that attaches later replays every
     * toggle and ends in the state of the last one.
     */
    override fun hideUndoBtn() {
        val command = HideUndoBtnCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.hideUndoBtn()
        }

        mViewCommands.afterApply(command)
    }

    override fun showUndoBtn() {
        val command = ShowUndoBtnCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.showUndoBtn()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Dialog show and hide are both skipped when no view is attached, so a view that attaches
     * later never reopens a dialog that was open before.
     */
    override fun showDialogAvailHandRange() {
        val command = ShowDialogAvailHandRangeCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.showDialogAvailHandRange()
        }

        mViewCommands.afterApply(command)
    }

    override fun hideDialogAvailHandRange() {
        val command = HideDialogAvailHandRangeCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.hideDialogAvailHandRange()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The add and reset dead-card button toggles are all kept and replayed in call order, so the
     * last call wins on a restored view.
     */
    override fun showAddDeadCardBtn() {
        val command = ShowAddDeadCardBtnCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.showAddDeadCardBtn()
        }

        mViewCommands.afterApply(command)
    }

    override fun hideAddDeadCardBtn() {
        val command = HideAddDeadCardBtnCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.hideAddDeadCardBtn()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The String and Int overloads use separate command classes but the same tag "showMessage",
     * and SkipStrategy stores neither.
     */
    override fun showMessage(message: String) {
        val command = ShowMessageCommand(message)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.showMessage(message)
        }

        mViewCommands.afterApply(command)
    }

    override fun showMessage(message: Int) {
        val command = ShowMessage1Command(message)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.showMessage(message)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Kept by AddToEndStrategy, so every error shown so far is shown again to each view that
     * attaches later.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.showError(error)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Each call's hand list is queued and replayed in order, so a restored view recounts once per
     * call made so far.
     */
    override fun reCountHandsValue(handList: List<Hand>) {
        val command = ReCountHandsValueCommand(handList)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.reCountHandsValue(handList)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Progress updates under SkipStrategy reach only views attached at the time; a view that
     * attaches partway through a calculation gets none of the earlier updates.
     */
    override fun updateCalculateProcessingUI(handList: List<Hand>, progress: Int) {
        val command = UpdateCalculateProcessingUICommand(handList, progress)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.updateCalculateProcessingUI(handList, progress)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Delivered to attached views at once, or held until the next attach if none is attached, then
     * removed after one delivery.
     */
    override fun applyRanges(listOfRanges: Pair<List<Range>, List<ShortcutRange>>) {
        val command = ApplyRangesCommand(listOfRanges)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.applyRanges(listOfRanges)
        }

        mViewCommands.afterApply(command)
    }

    override fun showResetDeadCardBtn() {
        val command = ShowResetDeadCardBtnCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.showResetDeadCardBtn()
        }

        mViewCommands.afterApply(command)
    }

    override fun hideResetDeadCardBtn() {
        val command = HideResetDeadCardBtnCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.hideResetDeadCardBtn()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Navigation is skipped when no view is attached, so the range screen does not open on a later
     * attach.
     */
    override fun goToRangeScreen() {
        val command = GoToRangeScreenCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.goToRangeScreen()
        }

        mViewCommands.afterApply(command)
    }

    override fun showPurchaseScreen() {
        val command = ShowPurchaseScreenCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.showPurchaseScreen()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * A null subscription is queued and forwarded as given; every update is kept, so the last one
     * called is the state a restored view ends with.
     */
    override fun subscriptionUpdate(subscription: Subscription?) {
        val command = SubscriptionUpdateCommand(subscription)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.subscriptionUpdate(subscription)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Every settings call is kept and replayed in order, so a restored view ends with the last
     * value of isOddsRepresentation.
     */
    override fun applySettings(isOddsRepresentation: Boolean) {
        val command = ApplySettingsCommand(isOddsRepresentation)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.applySettings(isOddsRepresentation)
        }

        mViewCommands.afterApply(command)
    }

    override fun showTutorialRange() {
        val command = ShowTutorialRangeCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.showTutorialRange()
        }

        mViewCommands.afterApply(command)
    }

    override fun showNotEnoughCardsMessage(pickCardsSize: Int) {
        val command = ShowNotEnoughCardsMessageCommand(pickCardsSize)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.showNotEnoughCardsMessage(pickCardsSize)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * For example, if two results arrive while no view is attached, both are queued; the next
     * attached view gets both in order, ends with the second, and both are then removed.
     */
    override fun updateEquity(equity: Array<HandEquity>) {
        val command = UpdateEquityCommand(equity)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.updateEquity(equity)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Percent updates under SkipStrategy are not stored, so a view that attaches later sees no
     * progress until the next update.
     */
    override fun updateProgress(percents: Double) {
        val command = UpdateProgressCommand(percents)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.updateProgress(percents)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Kept by AddToEndStrategy, so the range error is shown again on each later attach.
     */
    override fun showHandRangeError() {
        val command = ShowHandRangeErrorCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.showHandRangeError()
        }

        mViewCommands.afterApply(command)
    }

    override fun showRateUs() {
        val command = ShowRateUsCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.showRateUs()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * rateUs is kept by AddToEndStrategy and runs again on every later attach, whereas showRateUs
     * above is skipped when no view is attached.
     */
    override fun rateUs() {
        val command = RateUsCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.rateUs()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Each command class stores its call's arguments together with a tag equal to the method name
     * and the strategy class; apply repeats the call on a view that is being restored.
     */
    inner class RateUsCommand : ViewCommand<MainView>("rateUs", AddToEndStrategy::class.java) {
        override fun apply(view: MainView) {
            view.rateUs()
        }

    }

    inner class ShowRateUsCommand : ViewCommand<MainView>("showRateUs", SkipStrategy::class.java) {
        override fun apply(view: MainView) {
            view.showRateUs()
        }

    }

    inner class ShowHandRangeErrorCommand : ViewCommand<MainView>("showHandRangeError", AddToEndStrategy::class.java) {
        override fun apply(view: MainView) {
            view.showHandRangeError()
        }

    }

    /**
     * SkipStrategy never stores this command, so replay never reaches its apply.
     */
    inner class UpdateProgressCommand(val percents: Double) : ViewCommand<MainView>("updateProgress", SkipStrategy::class.java) {
        override fun apply(view: MainView) {
            view.updateProgress(percents)
        }

    }

    /**
     * Holds the same array that was passed in; OneExecutionStateStrategy drops the command after
     * its single delivery.
     */
    inner class UpdateEquityCommand(val equity: Array<HandEquity>) : ViewCommand<MainView>("updateEquity", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainView) {
            view.updateEquity(equity)
        }

    }

    inner class ShowNotEnoughCardsMessageCommand(val pickCardsSize: Int) : ViewCommand<MainView>("showNotEnoughCardsMessage", SkipStrategy::class.java) {
        override fun apply(view: MainView) {
            view.showNotEnoughCardsMessage(pickCardsSize)
        }

    }

    inner class ShowTutorialRangeCommand : ViewCommand<MainView>("showTutorialRange", SkipStrategy::class.java) {
        override fun apply(view: MainView) {
            view.showTutorialRange()
        }

    }

    inner class ApplySettingsCommand(val isOddsRepresentation: Boolean) : ViewCommand<MainView>("applySettings", AddToEndStrategy::class.java) {
        override fun apply(view: MainView) {
            view.applySettings(isOddsRepresentation)
        }

    }

    /**
     * The nullable property lets a null subscription be stored and replayed like any other.
     */
    inner class SubscriptionUpdateCommand(val subscription: Subscription?) : ViewCommand<MainView>("subscriptionUpdate", AddToEndStrategy::class.java) {
        override fun apply(view: MainView) {
            view.subscriptionUpdate(subscription)
        }

    }

    inner class ShowPurchaseScreenCommand : ViewCommand<MainView>("showPurchaseScreen", SkipStrategy::class.java) {
        override fun apply(view: MainView) {
            view.showPurchaseScreen()
        }

    }

    inner class GoToRangeScreenCommand : ViewCommand<MainView>("goToRangeScreen", SkipStrategy::class.java) {
        override fun apply(view: MainView) {
            view.goToRangeScreen()
        }

    }

    inner class HideResetDeadCardBtnCommand : ViewCommand<MainView>("hideResetDeadCardBtn", AddToEndStrategy::class.java) {
        override fun apply(view: MainView) {
            view.hideResetDeadCardBtn()
        }

    }

    inner class ShowResetDeadCardBtnCommand : ViewCommand<MainView>("showResetDeadCardBtn", AddToEndStrategy::class.java) {
        override fun apply(view: MainView) {
            view.showResetDeadCardBtn()
        }

    }

    /**
     * Keeps the pair of full ranges and shortcut ranges so both lists are applied together in one
     * call.
     */
    inner class ApplyRangesCommand(val listOfRanges: Pair<List<Range>, List<ShortcutRange>>) : ViewCommand<MainView>("applyRanges", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainView) {
            view.applyRanges(listOfRanges)
        }

    }

    inner class UpdateCalculateProcessingUICommand(val handList: List<Hand>, val progress: Int) : ViewCommand<MainView>("updateCalculateProcessingUI", SkipStrategy::class.java) {
        override fun apply(view: MainView) {
            view.updateCalculateProcessingUI(handList, progress)
        }

    }

    inner class ReCountHandsValueCommand(val handList: List<Hand>) : ViewCommand<MainView>("reCountHandsValue", AddToEndStrategy::class.java) {
        override fun apply(view: MainView) {
            view.reCountHandsValue(handList)
        }

    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<MainView>("showError", AddToEndStrategy::class.java) {
        override fun apply(view: MainView) {
            view.showError(error)
        }

    }

    /**
     * The numeric overload's command; it matches the String one in tag and strategy and differs
     * only in argument type.
     */
    inner class ShowMessage1Command(val message: Int) : ViewCommand<MainView>("showMessage", SkipStrategy::class.java) {
        override fun apply(view: MainView) {
            view.showMessage(message)
        }

    }

    inner class ShowMessageCommand(val message: String) : ViewCommand<MainView>("showMessage", SkipStrategy::class.java) {
        override fun apply(view: MainView) {
            view.showMessage(message)
        }

    }

    inner class HideAddDeadCardBtnCommand : ViewCommand<MainView>("hideAddDeadCardBtn", AddToEndStrategy::class.java) {
        override fun apply(view: MainView) {
            view.hideAddDeadCardBtn()
        }

    }

    inner class ShowAddDeadCardBtnCommand : ViewCommand<MainView>("showAddDeadCardBtn", AddToEndStrategy::class.java) {
        override fun apply(view: MainView) {
            view.showAddDeadCardBtn()
        }

    }

    inner class HideDialogAvailHandRangeCommand : ViewCommand<MainView>("hideDialogAvailHandRange", SkipStrategy::class.java) {
        override fun apply(view: MainView) {
            view.hideDialogAvailHandRange()
        }

    }

    inner class ShowDialogAvailHandRangeCommand : ViewCommand<MainView>("showDialogAvailHandRange", SkipStrategy::class.java) {
        override fun apply(view: MainView) {
            view.showDialogAvailHandRange()
        }

    }

    inner class ShowUndoBtnCommand : ViewCommand<MainView>("showUndoBtn", AddToEndStrategy::class.java) {
        override fun apply(view: MainView) {
            view.showUndoBtn()
        }

    }

    inner class HideUndoBtnCommand : ViewCommand<MainView>("hideUndoBtn", AddToEndStrategy::class.java) {
        override fun apply(view: MainView) {
            view.hideUndoBtn()
        }

    }

    inner class HideProgressCommand : ViewCommand<MainView>("hideProgress", AddToEndStrategy::class.java) {
        override fun apply(view: MainView) {
            view.hideProgress()
        }

    }

    inner class ShowProgressCommand : ViewCommand<MainView>("showProgress", AddToEndStrategy::class.java) {
        override fun apply(view: MainView) {
            view.showProgress()
        }

    }

    inner class HideKeyboardCommand : ViewCommand<MainView>("hideKeyboard", AddToEndStrategy::class.java) {
        override fun apply(view: MainView) {
            view.hideKeyboard()
        }

    }

    inner class ShowKeyboardCommand : ViewCommand<MainView>("showKeyboard", SkipStrategy::class.java) {
        override fun apply(view: MainView) {
            view.showKeyboard()
        }

    }

    /**
     * Stores both sets so a restored view gets the selected cards and the dead cards in a single
     * call.
     */
    inner class SetKeyboardCardsCommand(val selectedCards: Set<Card>, val deadCards: Set<Card>) : ViewCommand<MainView>("setKeyboardCards", AddToEndStrategy::class.java) {
        override fun apply(view: MainView) {
            view.setKeyboardCards(selectedCards, deadCards)
        }

    }

    /**
     * Holds all four play arguments, so a view that attaches later gets the board, hands, dead
     * cards and straight rule together in one applyPlay call.
     */
    inner class ApplyPlayCommand(val board: Board, val hands: List<Hand>, val deadCards: Set<Card>, val threeOfKindBeatsStraight: Boolean) : ViewCommand<MainView>("applyPlay", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainView) {
            view.applyPlay(board, hands, deadCards, threeOfKindBeatsStraight)
        }

    }
}
