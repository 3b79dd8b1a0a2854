/*
 * Decides when to show the rate-us and hand-range popups from open counters kept in the
 * repository, running the callback on the main dispatcher after a delay. Each check cancels a
 * still-pending job of its kind, so only the latest schedule can fire. The rate-us counter changes
 * only through incrementRateUsOpen and resetRateUsCount, while the hand-range counter advances on
 * each check.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.domain

import com.melsaro.mindstudios.shortdeckoddscalculator.data.repository.PlayRepository
import com.melsaro.mindstudios.shortdeckoddscalculator.data.repository.SettingsRepository
import com.melsaro.mindstudios.shortdeckoddscalculator.extensions.runWithDelay
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.main.RateUsDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class PopupWindowInteractor(
    private val pokerRepository: PlayRepository,
    private val settingsRepository: SettingsRepository
) {
    private var availableHandRangeJob: Job? = null
    private var rateUsJob: Job? = null

    fun incrementRateUsOpen() {
        pokerRepository.setRateUsCount(pokerRepository.getRateUsCount() + 1)
    }

    fun checkAndShowRateUs(showPopUp: () -> Unit) {
        val mode = pokerRepository.getRateUsMode()
        if (mode == RateUsDialog.RateUsShowMode.REJECTED) return
        if (rateUsJob != null && rateUsJob!!.isActive) rateUsJob!!.cancel()
        val currentOpenCount = pokerRepository.getRateUsCount()
        // With countOpen 3, counts 3 and 6 schedule the popup, while a count of 0 never does.
        if (currentOpenCount % mode.countOpen == 0 && currentOpenCount != 0) {
            rateUsJob = CoroutineScope(Dispatchers.Main).runWithDelay(TIME_TO_SHOW_RATE_US_DIALOG) {
                showPopUp()
            }
        }
    }

    fun checkAndShowAvailableHandRangeDialog(showPopUp: () -> Unit) {
        // When subscribed or dismissed, it returns before the increment, so the counter stays as
        // it was.
        if (pokerRepository.getCurrentSubscription() != null) return
        if (settingsRepository.getCloseAvailableHandRangeDialog()) return
        if (availableHandRangeJob != null && availableHandRangeJob!!.isActive) availableHandRangeJob!!.cancel()
        val currentOpenCount = pokerRepository.getAvailHandRangeDialogCount()
        // The count is tested before it is incremented, so checks at counts 0, 2 and 4 schedule
        // the popup.
        if (currentOpenCount % COUNT_SHOW_HR == 0) {
            availableHandRangeJob = CoroutineScope(Dispatchers.Main).runWithDelay(
                TIME_TO_SHOW_HR_DIALOG
            ) { showPopUp() }
        }
        pokerRepository.setAvailHandRangeDialogCount(currentOpenCount + 1)
    }

    fun setRateUsMode(rateUsMode: RateUsDialog.RateUsShowMode) {
        pokerRepository.setRateUsMode(rateUsMode)
    }

    fun resetRateUsCount() {
        pokerRepository.setRateUsCount(0)
    }

    companion object {
        /**
         * Delay in milliseconds, 10 seconds, before the hand-range popup appears.
         */
        const val TIME_TO_SHOW_HR_DIALOG = 10000L

        //show subscription dialog Available Hand Range every n opens
        const val COUNT_SHOW_HR = 2

        //ms
        const val TIME_TO_SHOW_RATE_US_DIALOG = 5000L
    }
}
