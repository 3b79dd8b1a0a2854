/*
 * View state for SettingsView that adds no commands, since the interface declares none.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.settings.common

import com.arellomobile.mvp.viewstate.MvpViewState

class `SettingsView$$State` : MvpViewState<SettingsView>(), SettingsView
