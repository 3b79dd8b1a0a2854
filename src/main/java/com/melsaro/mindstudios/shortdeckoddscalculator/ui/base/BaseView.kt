/*
 * Declares progress and message callbacks with empty default bodies, so views override only what
 * they use. The progress calls use SkipStrategy, so Moxy does not replay them to views that
 * reattach.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.base

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

interface BaseView : MvpView {

    @StateStrategyType(SkipStrategy::class)
    fun showProgress() {
    }

    @StateStrategyType(SkipStrategy::class)
    fun hideProgress() {
    }

    fun showMessage(messageRes: Int) {

    }

    fun showMessage(message: String) {

    }
}
