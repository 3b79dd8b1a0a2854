/*
 * Connects HandRangeActivity's presenter field to the Moxy MVP library. It lists one local
 * presenter field, creates that presenter through the activity's providePresenter and casts the
 * result into activity.presenter, so the presenter is set only after Moxy binds it.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.hand_range

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

class `HandRangeActivity$$PresentersBinder` : PresenterBinder<HandRangeActivity>() {
	override fun getPresenterFields(): MutableList<PresenterField<HandRangeActivity>> {
		val list: MutableList<PresenterField<HandRangeActivity>> = ArrayList<PresenterField<HandRangeActivity>>(1)
		list.add(presenterBinder())
		return list
	}
	inner class presenterBinder : PresenterField<HandRangeActivity>("presenter", PresenterType.LOCAL, null, HandRangePresenter::class.java){
		override fun bind(activity: HandRangeActivity, presenter: MvpPresenter<*>) {
			activity.presenter = presenter as HandRangePresenter
		}
		override fun providePresenter(activity: HandRangeActivity): MvpPresenter<*> {
			return activity.providePresenter()
		}
	}
}
