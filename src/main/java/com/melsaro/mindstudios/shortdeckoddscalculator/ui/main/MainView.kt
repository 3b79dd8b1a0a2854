/*
 * Declares the screen contract that a presenter drives through Moxy: each method is a command to
 * the view, and its annotation picks the strategy that decides whether the command is kept and
 * replayed when a view attaches again. Methods without an annotation use the default strategy,
 * which the matching state class shows is AddToEndStrategy, so those commands pile up and replay
 * in call order.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.main

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Board
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Card
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Hand
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.Range
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.ShortcutRange
import com.melsaro.mindstudios.shortdeckoddscalculator.model.purchase.Subscription
import com.galleno.poker.HandEquity

interface MainView : MvpView {
    /**
     * The command is delivered once and then dropped, so a play applied while no view is attached
     * reaches the next view that attaches.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun applyPlay(board: Board, hands: List<Hand>, deadCards: Set<Card>, threeOfKindBeatsStraight: Boolean)

    fun setKeyboardCards(selectedCards: Set<Card>, deadCards: Set<Card>)

    /**
     * Skipped while no view is attached and never replayed, while hideKeyboard below is kept, so a
     * restored view ends up with the keyboard hidden.
     */
    @StateStrategyType(SkipStrategy::class)
    fun showKeyboard()
    fun hideKeyboard()
    fun showProgress()
    fun hideProgress()

    fun hideUndoBtn()
    fun showUndoBtn()

    @StateStrategyType(SkipStrategy::class)
    fun showDialogAvailHandRange()

    @StateStrategyType(SkipStrategy::class)
    fun hideDialogAvailHandRange()

    fun showAddDeadCardBtn()
    fun hideAddDeadCardBtn()

    /**
     * Both overloads share one command tag, and under SkipStrategy neither is stored, so a message
     * sent with no view attached is lost.
     */
    @StateStrategyType(SkipStrategy::class)
    fun showMessage(message: String)

    @StateStrategyType(SkipStrategy::class)
    fun showMessage(message: Int)

    fun showError(error: String)
    fun reCountHandsValue(handList: List<Hand>)

    @StateStrategyType(SkipStrategy::class)
    fun updateCalculateProcessingUI(handList: List<Hand>, progress: Int)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun applyRanges(listOfRanges: Pair<List<Range>, List<ShortcutRange>>)

    fun showResetDeadCardBtn()
    fun hideResetDeadCardBtn()

    @StateStrategyType(SkipStrategy::class)
    fun goToRangeScreen()

    @StateStrategyType(SkipStrategy::class)
    fun showPurchaseScreen()

    fun subscriptionUpdate(subscription: Subscription?)
    fun applySettings(isOddsRepresentation: Boolean)

    @StateStrategyType(SkipStrategy::class)
    fun showTutorialRange()

    @StateStrategyType(SkipStrategy::class)
    fun showNotEnoughCardsMessage(pickCardsSize: Int)

    /**
     * Equity arrays queued while no view is attached are all delivered in order on the next
     * attach, then removed.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun updateEquity(equity: Array<HandEquity>)

    @StateStrategyType(SkipStrategy::class)
    fun updateProgress(percents: Double)

    fun showHandRangeError()

    @StateStrategyType(SkipStrategy::class)
    fun showRateUs()
    fun rateUs()
}
