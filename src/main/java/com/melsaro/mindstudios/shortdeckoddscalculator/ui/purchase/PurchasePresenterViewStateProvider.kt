/*
 * Supplies the view state for PurchasePresenter, returning a new `PurchaseView$$State` on each
 * call.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.purchase

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `PurchasePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `PurchaseView$$State`()
    }
}
