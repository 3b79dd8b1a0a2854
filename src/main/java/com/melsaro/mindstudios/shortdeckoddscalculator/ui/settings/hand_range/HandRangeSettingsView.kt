/*
 * The presenter pushes loaded HandRangeSettings into the screen through applySettings.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.settings.hand_range

import com.arellomobile.mvp.MvpView
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.HandRangeSettings

interface HandRangeSettingsView : MvpView {

    fun applySettings(handRangeSettings: HandRangeSettings)

}
