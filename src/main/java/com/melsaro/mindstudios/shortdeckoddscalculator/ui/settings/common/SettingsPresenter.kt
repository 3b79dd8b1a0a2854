/*
 * Sits between SettingsActivity and SettingsRepository, holding no state itself and sending
 * nothing to SettingsView. Every getter and save call goes straight to the repository.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.settings.common

import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.melsaro.mindstudios.shortdeckoddscalculator.data.repository.SettingsRepository

@InjectViewState
class SettingsPresenter(private val settingsRepository: SettingsRepository) :
    MvpPresenter<SettingsView>() {

    fun getAppLanguage(): String? = settingsRepository.getAppLanguage()

    fun getIterationsCount(): Float = settingsRepository.getIterationsCount()

    fun getIsOddsRepresentation(): Boolean = settingsRepository.getIsOddsRepresentation()

    fun saveAppLanguage(language: String) {
        val lastSavedLanguage = settingsRepository.getAppLanguage()

        // The comparison ignores case, so choosing "EN" while "en" is stored writes nothing; only
        // a different language reaches the repository.
        if (language.toLowerCase() != lastSavedLanguage.toLowerCase()) settingsRepository.saveAppLanguage(language)
    }

    fun saveIterationsCount(iterationsCount: Float) {
        settingsRepository.saveIterationsCount(iterationsCount)
    }

    fun saveIsOddsRepresentation(isOddsEnabled: Boolean) {
        settingsRepository.saveIsOddsRepresentation(isOddsEnabled)
    }
}
