/*
 * Stores user settings through SharedPreferencesManager. Flags, the language and the iteration
 * count are saved as primitives, while HandRangeSettings is saved as Gson JSON. The Keys companion
 * holds package-qualified key strings, and PlayRepositoryImpl imports several of them, so a key
 * changed here changes what both repositories read.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.data.repository.impl

import com.google.gson.Gson
import com.melsaro.mindstudios.shortdeckoddscalculator.data.SharedPreferencesManager
import com.melsaro.mindstudios.shortdeckoddscalculator.data.repository.SettingsRepository
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.HandRangeSettings
import java.util.Locale

class SettingsRepositoryImpl(
        private val sharedPreferencesManager: SharedPreferencesManager
) : SettingsRepository {

    /**
     * One Gson instance serves both directions of the HandRangeSettings round trip.
     */
    private val gson = Gson()

    /**
     * Changing a value here orphans data saved under the old key, since reads then find nothing
     * stored.
     */
    companion object Keys {
        const val IS_ODDS_REPRESENTATION: String = "com.melsaro.mindstudios.shortdeckoddscalculator.data.repository.impl.IS_ODDS_REPRESENTATION"
        const val ITERATIONS_COUNT = "com.melsaro.mindstudios.shortdeckoddscalculator.data.repository.impl.ITERATIONS_COUNT"
        const val IS_FIRST_OPEN_RANGE: String = "com.melsaro.mindstudios.shortdeckoddscalculator.data.repository.impl.IS_FIRST_OPEN_RANGE"
        const val HAND_SETTINGS: String = "com.melsaro.mindstudios.shortdeckoddscalculator.data.repository.impl.HAND_SETTINGS"
        const val COUNT_RATE_US_DIALOG: String = "com.melsaro.mindstudios.shortdeckoddscalculator.data.repository.impl.COUNT_RATE_US_DIALOG"
        const val COUNT_HAND_RANGE_DIALOG: String = "com.melsaro.mindstudios.shortdeckoddscalculator.data.repository.impl.COUNT_HAND_RANGE_DIALOG"
        const val RATE_US_SHOW_MODE: String = "com.melsaro.mindstudios.shortdeckoddscalculator.data.repository.impl.RATE_US_SHOW_MODE"
    }

    /**
     * Uses a literal key rather than a Keys constant; setCloseAvailableHandRangeDialog must write
     * the identical string.
     */
    override fun getCloseAvailableHandRangeDialog(): Boolean =
            sharedPreferencesManager.getBooleanPreference("com.melsaro.mindstudios.shortdeckoddscalculator.ui.base.IS_CLOSE_DIALOG_AVAILABLE_HR")

    override fun setCloseAvailableHandRangeDialog(isClose: Boolean) =
            sharedPreferencesManager.saveToSharedPreference("com.melsaro.mindstudios.shortdeckoddscalculator.ui.base.IS_CLOSE_DIALOG_AVAILABLE_HR", isClose)

    override fun saveAppLanguage(language: String) {
        sharedPreferencesManager.apply {
            // The changed flag is written with the language and never cleared here, so it stays
            // true after the first call.
            saveToSharedPreference("com.melsaro.mindstudios.shortdeckoddscalculator.ui.base.LANGUAGE_WAS_CHANGED_KEY", true)
            saveToSharedPreference("com.melsaro.mindstudios.shortdeckoddscalculator.ui.base.LANGUAGE_KEY", language)
        }
    }

    override fun getAppLanguage() =
            sharedPreferencesManager.getStringPreference("com.melsaro.mindstudios.shortdeckoddscalculator.ui.base.LANGUAGE_KEY")
                    ?: Locale.getDefault().language

    override fun saveIsOddsRepresentation(isPercentRepresentation: Boolean) =
            sharedPreferencesManager.saveToSharedPreference(IS_ODDS_REPRESENTATION, isPercentRepresentation)

    override fun getIsOddsRepresentation(): Boolean =
            sharedPreferencesManager.getBooleanPreference(IS_ODDS_REPRESENTATION)

    override fun saveIterationsCount(iterationsCount: Float) =
            sharedPreferencesManager.saveToSharedPreference(ITERATIONS_COUNT, iterationsCount)

    override fun getIterationsCount(): Float =
            sharedPreferencesManager.getFloatPreference(ITERATIONS_COUNT, 1f)


    override fun saveFirstOpenRange(isFirst: Boolean) =
            sharedPreferencesManager.saveToSharedPreference(IS_FIRST_OPEN_RANGE, isFirst)

    override fun isFirstRangeScreenOpen(): Boolean =
            sharedPreferencesManager.getBooleanPreference(IS_FIRST_OPEN_RANGE)

    override fun saveHandRangeSettings(handRangeSettings: HandRangeSettings) =
            sharedPreferencesManager.saveToSharedPreference(HAND_SETTINGS, gson.toJson(handRangeSettings))

    override fun getHandRangeSettings(): HandRangeSettings {
        val jsonSerialized = sharedPreferencesManager.getStringPreference(HAND_SETTINGS)
        // Gson returns null for a null string, so an unset key yields a fresh HandRangeSettings();
        // malformed stored JSON makes fromJson throw instead.
        return gson.fromJson(jsonSerialized, HandRangeSettings::class.java)
                ?: HandRangeSettings()
    }
}
