/*
 * Runs the subscription screen: on first attach it logs an open event and either wires up the
 * billing manager or, when subscriptions are unsupported, shows a message. Billing results arrive
 * through a callback and go to viewState, so they reach whichever view is attached. Purchases
 * re-check support and log analytics before delegating, and the billing connection is closed on
 * destroy.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.purchase

import android.app.Activity
import com.arellomobile.mvp.InjectViewState
import com.melsaro.mindstudios.shortdeckoddscalculator.R
import com.melsaro.mindstudios.shortdeckoddscalculator.data.db.dao.SubscriptionDao
import com.melsaro.mindstudios.shortdeckoddscalculator.model.purchase.Subscription
import com.melsaro.mindstudios.shortdeckoddscalculator.services.analytics.AnalyticsLogger
import com.melsaro.mindstudios.shortdeckoddscalculator.services.purchase.BillingManager
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.base.BasePresenter

@InjectViewState
class PurchasePresenter(private val billingManager: BillingManager,
                        private val analyticsLogger: AnalyticsLogger,
                        private val subscriptionDao: SubscriptionDao)
    : BasePresenter<PurchaseView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        analyticsLogger.logSubscribeScreenOpenEvent()
        val subscriptionSupported = billingManager.isSubscriptionSupported()
        when {
            subscriptionSupported -> initBillingManager()
            !subscriptionSupported -> viewState.showMessage(R.string.subscription_not_supported)
        }
    }

    override fun attachView(view: PurchaseView?) {
        super.attachView(view)
        // This runs on every attach, not just the first, and calls the passed view directly rather
        // than viewState, so the button state is never queued and is refreshed each time a view
        // re-attaches; a null subscription leaves the button untouched.
        val subscription = subscriptionDao.getSubscription()
        subscription?.let { view?.updateBtnSubscriptionState(it) }
    }

    private fun initBillingManager() {
        billingManager.apply {
            // The callback is set before connecting and querying so that the query's results reach
            // this presenter.
            callback = updateSubscribeListener
            connectToPlayBillingService()
            querySubscription()
        }
    }

    private val updateSubscribeListener = object : BillingManager.Callback {
        override fun updateSubscriptionData(listOfSubscriptions: Map<String, Subscription>) {
            viewState.updateSubscriptionData(listOfSubscriptions)
        }

        override fun onPurchaseSuccess() {
            viewState.onPurchaseSuccess()
        }

        override fun onErrorSubscription() {
            viewState.showMessage(R.string.subscription_error)
        }
    }

    fun makePurchase(activity: Activity, idSubscription: String) {
        when {
            !billingManager.isSubscriptionSupported() -> viewState.showMessage(R.string.subscription_not_supported)
            else -> {
                // Only these two ids log an analytics event; any other id is still passed to the
                // billing manager, just without logging.
                when (idSubscription) {
                    "three_month_subscription" -> analyticsLogger.logThreeMonthSubscriptionEvent()
                    "annual_subscribe" -> analyticsLogger.logAnnualSubscriptionEvent()
                }
                billingManager.makePurchase(activity, idSubscription)
            }
        }
    }

    override fun onDestroy() {
        billingManager.endConnection()
        super.onDestroy()
    }
}
