/*
 * Names each user action the app reports, one method per event; the odds switch event also carries
 * whether the switch is checked.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.services.analytics

interface AnalyticsLogger {
    fun logHandRangeClickEvent()
    fun logRateUsClickEvent()
    fun logSubscribeEvent()
    fun logSubscribeScreenOpenEvent()
    fun logAnnualSubscriptionEvent()
    fun logThreeMonthSubscriptionEvent()
    fun logSwitchOddsSubscriptionEvent(isChecked: Boolean)
}
