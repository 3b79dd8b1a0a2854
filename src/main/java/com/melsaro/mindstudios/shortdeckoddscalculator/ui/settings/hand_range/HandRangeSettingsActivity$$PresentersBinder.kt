/*
 * Binds the activity's presenter field to a local presenter: the presenter is created through the
 * activity's own providePresenter, then assigned back to HandRangeSettingsActivity.presenter.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.settings.hand_range

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

class `HandRangeSettingsActivity$$PresentersBinder`: PresenterBinder<HandRangeSettingsActivity>() {

    override fun getPresenterFields() = mutableListOf<PresenterField<HandRangeSettingsActivity>>(
        presenterBinder()
    )

    inner class presenterBinder: PresenterField<HandRangeSettingsActivity>(
        "presenter",
        PresenterType.LOCAL,
        null,
        HandRangeSettingsPresenter::class.java
    ) {

        override fun bind(presenterHost: HandRangeSettingsActivity, presenter: MvpPresenter<*>?) {
            // The unchecked cast assumes the presenter handed in is the HandRangeSettingsPresenter
            // created by providePresenter below; any other type throws ClassCastException.
            presenterHost.presenter = presenter as HandRangeSettingsPresenter
        }

        override fun providePresenter(delegateHost: HandRangeSettingsActivity): MvpPresenter<*> {
            return delegateHost.providePresenter()
        }

    }

}
