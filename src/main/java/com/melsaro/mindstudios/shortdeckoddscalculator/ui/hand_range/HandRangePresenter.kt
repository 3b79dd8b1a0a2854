/*
 * Drives the hand-range screen. On each attach it applies settings, sends the last play's board to
 * the view, saves the cards already in play, and reports combo counts. The plus and minus slider
 * steps move progress to the percent of the next or previous entry in the repository's slider
 * order, which a setting can reverse. Combo counts sum each added range's suit count, optionally
 * using the cards in play, and divide by either a fixed total or the repository's available count.
 * done hands the added ranges and chosen shortcuts to the play repository.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.hand_range

import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.melsaro.mindstudios.shortdeckoddscalculator.data.repository.HandRangeRepository
import com.melsaro.mindstudios.shortdeckoddscalculator.data.repository.PlayRepository
import com.melsaro.mindstudios.shortdeckoddscalculator.data.repository.SettingsRepository
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Board
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Card
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Play
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.OrderRangeSlidingModel
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.Range
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.ShortcutRange
import java.text.DecimalFormat

@InjectViewState
class HandRangePresenter(
  private val pokerRepository: PlayRepository,
  private val handRangeRepository: HandRangeRepository,
  private val settingsRepository: SettingsRepository,
  private val decimalFormat: DecimalFormat
) : MvpPresenter<HandRangeView>() {

  companion object ComboValues {
    const val COUNT_ALL_RANGES = 81
    const val COUNT_ALL_RANGES_COMBO = 630
  }
  /**
   * This is the 1-based position of the player whose own hand is left out of the cards in play. It
   * must be at least 1 before the view attaches whenever any play exists.
   */
  var playerPosition: Int = 0

  /**
   * This runs once per presenter. Clearing isSelected on every shortcut makes the view start with
   * none chosen.
   */
  override fun onFirstViewAttach() {
    super.onFirstViewAttach()
    val shortcutRangesList = handRangeRepository.getListOfShortcutRanges()
    shortcutRangesList.forEach { it.isSelected = false }
    viewState.setShortcutRangeList(shortcutRangesList)
  }

  /**
   * This runs on every attach, unlike onFirstViewAttach. setupBoardCards saves the cards in play
   * before reCalculateComboCount reads them.
   */
  override fun attachView(view: HandRangeView) {
    super.attachView(view)
    view.applySettings(settingsRepository.getHandRangeSettings())
    setupBoardCards()
    reCalculateComboCount()
  }

  private fun setupBoardCards() {
    // With no plays there is no board or hand to read, so the saved cards in play and the range
    // view stay as they were.
    if (pokerRepository.getPlaysCount() == 0) return

    val currentPlay: Play = pokerRepository.getLastPlay()

    val boardCards: Board = currentPlay.board
    val deadCards: List<Card> = currentPlay.deadCards

    viewState.setupCardsOfBoard(boardCards.cards)

    val allHandsOfPlay = currentPlay.hands.toMutableList()
    // For example, with playerPosition 2, index 1 is removed, so the second hand's own cards are
    // not counted against its range.
    allHandsOfPlay.removeAt(playerPosition - 1)
    val allCardsInHandsWithoutEmptyCards =
      allHandsOfPlay.map { hand -> hand.currentCards.filter { card -> card.isNotEmpty() } }
    val cardsInHandsOfPlayer = allCardsInHandsWithoutEmptyCards.flatten()
    val cardsInBoard = boardCards.cards.filter { it.isNotEmpty() }
    // Empty slots are dropped from hands and board, while dead cards are added unfiltered. The
    // combined list is saved so later counts can pass it to getSuitsCount.
    val cardsInPlay = cardsInHandsOfPlayer + cardsInBoard + deadCards

    handRangeRepository.saveCardsInPlay(cardsInPlay)
    viewState.updateRangeView(handRangeRepository.getAllListOfRange().toMutableList())
  }

  fun done(selectedShortcut: List<ShortcutRange>) {
    val listOfRange: List<Range> = handRangeRepository.getAddedListOfRange()
    // The added ranges and chosen shortcuts are handed over together as one Pair.
    pokerRepository.shareEntity(listOfRange to selectedShortcut)
  }

  /**
   * Suppose the progress already covers 3 slider entries. Then subList(0, 4).last() is the fourth
   * entry, and its percent becomes the new progress. Once all COUNT_ALL_RANGES entries are
   * covered, nothing changes.
   */
  fun onPlusRangeSelected(currentProgress: Double) {
    val alreadySelectedRange: List<OrderRangeSlidingModel> = alreadySelectedRangesWithSlider(currentProgress)
    if (alreadySelectedRange.size == COUNT_ALL_RANGES) return
    val lastOrderRangeSlider: OrderRangeSlidingModel = handRangeRepository
        .getSliderListOfOrder(isReversedSliderOrder())
        .subList(0, alreadySelectedRange.size + 1)
        .last()
    val percent = lastOrderRangeSlider.getPercentSlider(isReversedSliderOrder())

    viewState.updateProgressRanges(percent)
  }

  /**
   * An empty selection leaves the progress alone, and a single selected entry resets it to 0.0.
   * With 3 covered, subList(0, 2).last() is the second entry, so progress falls back one step.
   */
  fun onMinusRangeSelected(currentProgress: Double) {
    val alreadySelectedRange: List<OrderRangeSlidingModel> = alreadySelectedRangesWithSlider(currentProgress)
    if (alreadySelectedRange.isEmpty()) return
    if (alreadySelectedRange.size == 1) {
      viewState.updateProgressRanges(0.0)
      return
    }

    val lastOrderRangeSlider = handRangeRepository
        .getSliderListOfOrder(isReversedSliderOrder())
        .subList(0, alreadySelectedRange.size - 1)
        .last()
    val percent = lastOrderRangeSlider.getPercentSlider(isReversedSliderOrder())

    viewState.updateProgressRanges(percent)
  }

  /**
   * An entry counts as selected when its percent, under the current slider order, is at or below
   * the progress.
   */
  private fun alreadySelectedRangesWithSlider(currentProgress: Double): List<OrderRangeSlidingModel> {
    val sliderOrderAllowed: List<OrderRangeSlidingModel> =
        handRangeRepository.getSliderListOfOrder(isReversedSliderOrder())
    return sliderOrderAllowed.filter { it.getPercentSlider(isReversedSliderOrder()) <= currentProgress }
  }

  /**
   * The default argument reads the currently added ranges, so a caller may pass a different list
   * instead. For example, ranges with suit counts 6, 4 and 12 sum to 22.0, and against 630 combos
   * the percent is 22 * 100 / 630, about 3.49.
   */
  fun reCalculateComboCount(listOfRanges: List<Range> = handRangeRepository.getAddedListOfRange()) {
    val isCardRemovalAllowed = settingsRepository.getHandRangeSettings().isCardRemovalEffect
    val listOfRangeSize: Double = listOfRanges.fold(0.0) { totalSize, range ->
      totalSize + range.getSuitsCount(isCardRemovalAllowed, handRangeRepository.getCardsInPlay())
    }

    // With card removal on, the denominator comes from the repository's available count instead of
    // the constant.
    var countOfAllowedCombo = when {
      isCardRemovalAllowed -> handRangeRepository.getAvailableListOfRangeCount()
      else -> COUNT_ALL_RANGES_COMBO
    }

    // The division is done in Double, so an available count of 0 gives NaN or Infinity rather than
    // throwing.
    val percent = listOfRangeSize * 100 / countOfAllowedCombo
    val comboCount = decimalFormat.format(listOfRangeSize)
    viewState.changeComboInfo(comboCount, percent, countOfAllowedCombo, isCardRemovalAllowed)
  }

  /**
   * The setting is read on every call, so a change takes effect at the next slider step without
   * reattaching.
   */
  fun isReversedSliderOrder() = settingsRepository.getHandRangeSettings().isReverseModeSlider

  fun onBackPressed() {
    pokerRepository.setKeyboardHide(true)
  }

  /**
   * Reports zero combos and a 0.0 percent, using the same denominator rule as
   * reCalculateComboCount, without reading any ranges.
   */
  fun resetComboInfo() {
    val isCardRemovalEffectAllowed = settingsRepository.getHandRangeSettings().isCardRemovalEffect
    val sizeOfRangeWithoutRemoval = when {
      isCardRemovalEffectAllowed -> handRangeRepository.getAvailableListOfRangeCount()
      else -> COUNT_ALL_RANGES_COMBO
    }
    viewState.changeComboInfo(0.toString(), 0.0, sizeOfRangeWithoutRemoval, isCardRemovalEffectAllowed)
  }

}
