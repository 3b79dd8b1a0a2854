/*
 * Hands Moxy a new SettingsView$$State on every request for SettingsPresenter's view state.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.settings.common

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `SettingsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `SettingsView$$State`()
}
