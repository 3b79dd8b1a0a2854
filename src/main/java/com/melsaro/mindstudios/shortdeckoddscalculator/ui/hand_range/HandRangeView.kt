/*
 * Contract between the hand range presenter and its screen. Each method is a one-way UI command,
 * and its Moxy state strategy decides whether the command is replayed to a view that attaches
 * later.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.hand_range

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Card
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.HandRangeSettings
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.Range
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.ShortcutRange

interface HandRangeView: MvpView
{
    // Unannotated commands use Moxy's default add-to-end strategy, so every call is queued and
    // replayed in order.
    fun setupCardsOfBoard(cardList: List<Card>)

    // Keeps only the latest shortcut list for replay and drops earlier ones.
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setShortcutRangeList(shortcutList: List<ShortcutRange>)

    // Each progress value reaches a view once and is then dropped from the replay queue.
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun updateProgressRanges(newProgress: Double)

    fun changeComboInfo(countCombo: String, percentCombo: Double, allCombo: Int, isCardRemovalEffectEnabled: Boolean)

    // Settings are never queued, so a view that attaches later does not receive them.
    @StateStrategyType(SkipStrategy::class)
    fun applySettings(handRangeSettings: HandRangeSettings)

    fun updateRangeView(allListOfRange: MutableList<Range>)

}
