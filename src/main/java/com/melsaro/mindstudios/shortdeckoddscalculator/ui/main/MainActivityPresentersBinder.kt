/*
 * Connects MainActivity's presenter field to Moxy: one local MainPresenter, made by calling
 * activity.providePresenter() and stored in activity.presenter by bind, with
 * MainPresenter::class.java as its declared class.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.main

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

class `MainActivity$$PresentersBinder` : PresenterBinder<MainActivity>() {
    override fun getPresenterFields(): List<PresenterField<MainActivity>> = listOf(
        presenterBinder()
    )
    
    inner class presenterBinder : PresenterField<MainActivity>(
        "presenter",
        PresenterType.LOCAL,
        null,
        MainPresenter::class.java
    ) {
        override fun bind(activity: MainActivity, presenter: MvpPresenter<*>) {
            activity.presenter = presenter as MainPresenter
        }
    
        override fun providePresenter(activity: MainActivity): MvpPresenter<*> = activity.providePresenter()
    }
}
