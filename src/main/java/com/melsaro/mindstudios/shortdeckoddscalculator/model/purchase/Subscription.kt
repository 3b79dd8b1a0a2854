package com.melsaro.mindstudios.shortdeckoddscalculator.model.purchase

import org.threeten.bp.Instant
import org.threeten.bp.Period
import org.threeten.bp.ZoneOffset

/**
 * A subscription as the store describes it; subscriptionPeriod is an ISO-8601 period such as P3M.
 */
data class Subscription(
    val id: String,
    val price: String,
    val originalJson: String,
    val subscriptionPeriod: String
) {
    /**
     * True while one period, counted from the purchase time in epoch milliseconds, has not run out.
     */
    fun isAvailableSubscription(purchaseTime: Long): Boolean =
        Instant.ofEpochMilli(purchaseTime).atZone(ZoneOffset.UTC)
            .plus(Period.parse(subscriptionPeriod))
            .toInstant()
            .isAfter(Instant.now())
}
