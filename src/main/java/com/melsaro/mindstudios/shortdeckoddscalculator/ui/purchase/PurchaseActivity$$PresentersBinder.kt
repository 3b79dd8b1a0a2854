/*
 * Tells Moxy that PurchaseActivity has one presenter field, a LOCAL PurchasePresenter tagged
 * "presenter", and wires it up. Moxy gets the instance from the activity's providePresenter and
 * passes it to bind, which stores it in the activity's presenter field.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.purchase

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

// Looked up by name by Moxy, so the class name must stay as is.
class `PurchaseActivity$$PresentersBinder` : PresenterBinder<PurchaseActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<PurchaseActivity>> {
        return mutableListOf<PresenterField<PurchaseActivity>>().apply {
            add(presenterBinder())
        }
    }

    inner class presenterBinder : PresenterField<PurchaseActivity>(
        "presenter", PresenterType.LOCAL, null, PurchasePresenter::class.java
    ) {
        override fun bind(targetView: PurchaseActivity, presenter: MvpPresenter<*>?) {
            // Any presenter that is not a PurchasePresenter fails this cast with
            // ClassCastException.
            targetView.presenter = presenter as PurchasePresenter
        }

        override fun providePresenter(delegateView: PurchaseActivity): MvpPresenter<*> {
            return delegateView.providePresenter()
        }
    }
}
