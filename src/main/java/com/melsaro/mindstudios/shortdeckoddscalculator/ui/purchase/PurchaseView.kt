/*
 * Declares the screen commands the purchase presenter issues; the class-level
 * OneExecutionStateStrategy applies to all three methods, so each command is delivered to a view
 * once.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.purchase

import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.melsaro.mindstudios.shortdeckoddscalculator.model.purchase.Subscription
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.base.BaseView

@StateStrategyType(OneExecutionStateStrategy::class)
interface PurchaseView : BaseView {
    fun updateSubscriptionData(listOfSubscriptions: Map<String, Subscription>)

    fun onPurchaseSuccess()

    fun updateBtnSubscriptionState(subscription: Subscription)
}
