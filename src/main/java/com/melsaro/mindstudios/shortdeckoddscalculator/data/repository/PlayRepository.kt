/*
 * Declares play-related data access: billing connection and subscription lookup, a stored play
 * history read from and trimmed at either end, equity calculation for a play, and persisted
 * counters and modes for the keyboard, the hand-range dialog and the rate-us prompt.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.data.repository

import com.melsaro.mindstudios.shortdeckoddscalculator.model.Play
import com.melsaro.mindstudios.shortdeckoddscalculator.model.purchase.Subscription
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.main.RateUsDialog

/**
 * Extending ShareEntityRepository obliges every implementation to provide entity sharing as well.
 */
interface PlayRepository : ShareEntityRepository {

    fun connectToBilling()

    fun getLastPlay(): Play
    fun getPlaysCount(): Int
    fun savePlay(play: Play)
    fun deleteLastPlay()
    fun deleteFirstPlay()

    fun isKeyboardHide(): Boolean
    fun setKeyboardHide(isHide: Boolean)

    fun calculateEquities(play: Play): Play
    fun getIterationsCount(): Float
    fun getCurrentSubscription(): Subscription?


    fun setAvailHandRangeDialogCount( count: Int)
    fun getAvailHandRangeDialogCount(): Int

    fun setRateUsCount(count: Int)
    fun getRateUsCount(): Int

    fun setRateUsMode(rateUsMode: RateUsDialog.RateUsShowMode)
    fun getRateUsMode(): RateUsDialog.RateUsShowMode


}
