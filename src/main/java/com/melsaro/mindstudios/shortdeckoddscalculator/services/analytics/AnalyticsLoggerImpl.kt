/*
 * Implements each event as one Timber info line holding a fixed event name and the app's package
 * name.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.services.analytics

import android.content.Context
import timber.log.Timber

/**
 * No analytics service is connected: each event is written to the log.
 */
class AnalyticsLoggerImpl(private val context: Context) : AnalyticsLogger {

    /**
     * Timber fills the two %s in order, so a line reads like: event rate_us_click (package name).
     */
    private fun log(event: String) = Timber.i("event %s (%s)", event, context.packageName)

    override fun logHandRangeClickEvent() = log("hand_range_click")

    override fun logRateUsClickEvent() = log("rate_us_click")

    override fun logSubscribeEvent() = log("subscribe")

    override fun logSubscribeScreenOpenEvent() = log("subscribe_screen_open")

    override fun logAnnualSubscriptionEvent() = log("annual_subscription_click")

    override fun logThreeMonthSubscriptionEvent() = log("three_month_subscription_click")

    /**
     * The flag becomes part of the name, giving switch_odds_true or switch_odds_false.
     */
    override fun logSwitchOddsSubscriptionEvent(isChecked: Boolean) = log("switch_odds_$isChecked")
}
