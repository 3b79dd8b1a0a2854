/*
 * Tells the MVP delegate how to fill RangeBoardLayout's boardPresenter: one LOCAL field with no
 * tag, whose presenter is cast back to RangeBoardPresenter when bound.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.range.board

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

class `RangeBoardLayout$$PresentersBinder` : PresenterBinder<RangeBoardLayout>() {

    inner class boardPresenterBinder :
        PresenterField<RangeBoardLayout>(
            "boardPresenter",
            PresenterType.LOCAL,
            null,
            RangeBoardPresenter::class.java
        ) {

        override fun bind(
            target: RangeBoardLayout,
            presenter: MvpPresenter<*>
        ) {
            target.boardPresenter = presenter as RangeBoardPresenter
        }

        /**
         * Builds a new presenter on each call; its LOCAL type ties it to this view's own delegate.
         */
        override fun providePresenter(delegateTag: RangeBoardLayout): MvpPresenter<*> =
            RangeBoardPresenter()
    }

    override fun getPresenterFields(): MutableList<PresenterField<RangeBoardLayout>> =
        mutableListOf<PresenterField<RangeBoardLayout>>(boardPresenterBinder())
}
