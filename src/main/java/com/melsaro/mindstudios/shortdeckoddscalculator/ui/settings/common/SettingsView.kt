/*
 * Moxy view contract for the settings screen, declaring no commands of its own.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.settings.common

import com.arellomobile.mvp.MvpView

interface SettingsView : MvpView
