package com.melsaro.mindstudios.shortdeckoddscalculator.ui.hand_range

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

// Moxy looks this class up by its generated name
class `HandRangePresenter$$ViewStateProvider` : ViewStateProvider() {

    /**
     * A new state object is returned on each call, one per presenter.
     */
    override fun getViewState(): MvpViewState<out MvpView> = `HandRangeView$$State`()
}
