package com.melsaro.mindstudios.shortdeckoddscalculator

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.melsaro.mindstudios.shortdeckoddscalculator.data.db.dao.SubscriptionDao
import com.melsaro.mindstudios.shortdeckoddscalculator.model.purchase.Subscription
import org.koin.core.context.KoinContextHandler

/**
 * Test code alone acts as a paid user: a stored subscription, and the store holding its purchase
 * so that the billing check at start does not clear it.
 */
object Paid {
    fun subscribe() {
        KoinContextHandler.get().get<SubscriptionDao>()
            .saveNewSubscription(Subscription("annual_subscribe", "", "{}", "P1Y"))
        BillingClient.heldPurchases.add(
            Purchase("""{"productId":"annual_subscribe","autoRenewing":true,"purchaseTime":${System.currentTimeMillis()}}""", "")
        )
    }

    fun unsubscribe() = BillingClient.heldPurchases.clear()
}
