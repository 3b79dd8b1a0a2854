/*
 * Declares persisted app settings as getter and saver pairs: hand-range settings, language, odds
 * display mode, iteration count, and first-open and dialog-closed flags.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.data.repository

import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.HandRangeSettings

interface SettingsRepository {

    fun getHandRangeSettings(): HandRangeSettings
    fun saveHandRangeSettings(handRangeSettings: HandRangeSettings)
    fun getAppLanguage(): String
    fun saveAppLanguage(language: String)
    fun getIsOddsRepresentation(): Boolean
    fun saveIsOddsRepresentation(isPercentRepresentation: Boolean)
    fun saveIterationsCount(iterationsCount: Float): Unit
    /**
     * Returns a Float, the same type PlayRepository.getIterationsCount returns.
     */
    fun getIterationsCount(): Float
    fun isFirstRangeScreenOpen(): Boolean
    fun saveFirstOpenRange(isFirst: Boolean)
    fun getCloseAvailableHandRangeDialog(): Boolean
    fun setCloseAvailableHandRangeDialog( isClose: Boolean)
}
