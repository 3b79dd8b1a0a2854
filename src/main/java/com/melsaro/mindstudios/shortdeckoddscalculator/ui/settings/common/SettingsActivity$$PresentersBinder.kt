/*
 * Tells Moxy how to fill SettingsActivity's presenter field. Its single PresenterField names the
 * field "presenter" as LOCAL and builds the instance through the activity's provide(). It then
 * assigns the instance back by casting it to SettingsPresenter.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.settings.common

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import java.util.ArrayList

class `SettingsActivity$$PresentersBinder` : PresenterBinder<SettingsActivity>() {

    inner class presenterBinder : PresenterField<SettingsActivity>(
        "presenter",
        PresenterType.LOCAL,
        null,
        SettingsPresenter::class.java
    ) {
        override fun bind(activity: SettingsActivity?, presenter: MvpPresenter<*>?) {
            // The !! throws NullPointerException on a null activity, and the cast throws
            // ClassCastException if a presenter of another type is passed.
            activity!!.presenter = presenter as SettingsPresenter
        }

        override fun providePresenter(delegated: SettingsActivity?): MvpPresenter<*> {
            return delegated!!.provide()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<SettingsActivity>> {
        val presenterFields = ArrayList<PresenterField<SettingsActivity>>(1)
        presenterFields.add(presenterBinder())
        return presenterFields
    }
}
