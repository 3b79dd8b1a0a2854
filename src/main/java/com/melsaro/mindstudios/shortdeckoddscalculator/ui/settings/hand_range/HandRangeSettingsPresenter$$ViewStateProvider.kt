/*
 * Gives the presenter its view state: each call returns a new HandRangeSettingsView$$State.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.settings.hand_range

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `HandRangeSettingsPresenter$$ViewStateProvider`: ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView?>? {
        return `HandRangeSettingsView$$State`()
    }
}
