/*
 * Loads hand range settings from SettingsRepository when a view attaches and keeps that object
 * while the view is attached. Each save method changes one field on the cached object and writes
 * the whole object back. After detach the cache is null, so saves do nothing until the next attach
 * reloads it.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.settings.hand_range

import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.melsaro.mindstudios.shortdeckoddscalculator.data.repository.SettingsRepository
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.HandRangeSettings

@InjectViewState
class HandRangeSettingsPresenter(private val settingsRepository: SettingsRepository) : MvpPresenter<HandRangeSettingsView>() {

    /**
     * Null before the first attach and after each detach; every save method checks it first.
     */
    private var handRangeSettings: HandRangeSettings? = null

    override fun attachView(view: HandRangeSettingsView) {
        super.attachView(view)
        val settings = settingsRepository.getHandRangeSettings()
        // This calls the attached view directly rather than the view state, so the settings are
        // pushed to that view only.
        view.applySettings(settings)
        // Assigned after applySettings, so switch listeners that fire during applySettings find
        // null and save nothing back.
        handRangeSettings = settings
    }

    /**
     * The isTop flag is stored in isReverseModeSlider.
     */
    fun saveIsTopSlider(isTop: Boolean){
        handRangeSettings?.let {
            it.isReverseModeSlider = isTop
            settingsRepository.saveHandRangeSettings(it)
        }
    }

    fun saveIsAutoAddCell(isAutoAddCell: Boolean){
        handRangeSettings?.let {
            it.isAutoAddCell = isAutoAddCell
            settingsRepository.saveHandRangeSettings(it)
        }
    }

    fun saveIsViewCardRemovalEffect(isEnableRemovalEffect: Boolean){
        handRangeSettings?.let {
            it.isCardRemovalEffect = isEnableRemovalEffect
            settingsRepository.saveHandRangeSettings(it)
        }
    }

    fun selectComboTypeRepresentation(typeComboRepresentation: HandRangeSettings.ComboRepresentationType){
        handRangeSettings?.let {
            it.typeComboRepresentation = typeComboRepresentation
            settingsRepository.saveHandRangeSettings(it)
        }
    }

    override fun detachView(view: HandRangeSettingsView) {
        // Clearing the cache stops later saves from writing until attachView reloads the settings.
        handRangeSettings = null
        super.detachView(view)
    }

}
