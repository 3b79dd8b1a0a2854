/*
 * Declares the data contract for the hand-range screens. It stores the added ranges and the cards
 * in play, and reads ranges in several groupings: shortcuts, selected, added, selected plus added,
 * all, and a copy of all. It also gives the slider ordering and an available-range count.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.data.repository

import com.melsaro.mindstudios.shortdeckoddscalculator.model.Card
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.OrderRangeSlidingModel
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.Range
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.ShortcutRange

interface HandRangeRepository {

    fun setAddedListOfRanges(addedRanges: List<Range>)
    /**
     * Overriding functions in Kotlin cannot redeclare defaults, so every implementation uses this
     * false default when callers omit the flag.
     */
    fun getSliderListOfOrder(isReversedSliderOrder: Boolean = false): List<OrderRangeSlidingModel>
    fun saveCardsInPlay(cardsInPlay: List<Card>)
    fun getCardsInPlay(): List<Card>

    fun getListOfShortcutRanges(): List<ShortcutRange>
    fun getSelectedListOfRange(): List<Range>
    fun getAddedListOfRange(): List<Range>

    fun getSelectedAndAddedListOfRange(): List<Range>
    fun getCopyAllListOfRange(): List<Range>
    fun getAllListOfRange(): List<Range>

    fun getAvailableListOfRangeCount(): Int
}
