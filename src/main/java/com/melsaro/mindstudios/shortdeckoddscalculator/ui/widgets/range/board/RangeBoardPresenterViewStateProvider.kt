package com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.range.board

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

/**
 * Gives Moxy a new RangeBoardView state for each RangeBoardPresenter.
 */
class `RangeBoardPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `RangeBoardView$$State`()
}
