/*
 * Robolectric tests for the two prompts the main screen raises by itself: the rate-us dialog and
 * the hand-range-available dialog. Each test drives the screen through MainScreen and taps the
 * dialogs' buttons. It then checks two things: what PlayRepository or SettingsRepository now
 * holds, and which intent the activity started. The first test needs a saved rate-us count and a
 * finished calculation before the dialogs appear.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.main

import android.content.Intent
import android.support.v4.app.DialogFragment
import android.view.View
import com.melsaro.mindstudios.shortdeckoddscalculator.AppTest
import com.melsaro.mindstudios.shortdeckoddscalculator.MainScreen
import com.melsaro.mindstudios.shortdeckoddscalculator.R
import com.melsaro.mindstudios.shortdeckoddscalculator.data.repository.PlayRepository
import com.melsaro.mindstudios.shortdeckoddscalculator.data.repository.SettingsRepository
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.purchase.PurchaseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PromptsTest : AppTest() {

    /**
     * Finds the dialog fragment by its tag and looks up a view in its dialog. The cast throws if
     * no fragment has that tag yet, so call it only once the dialog is shown.
     */
    private fun MainScreen.dialogButton(tag: String, id: Int): View =
        (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog.findViewById(id)

    @Test
    fun handRangeAndRateUsPromptsComeAfterTheirDelays() {
        // The repository comes from the global Koin context, and the tests both seed it and read
        // it back.
        val repository = KoinContextHandler.get().get<PlayRepository>()
        // the eighth open with a result shows the rate-us dialog
        repository.setRateUsCount(7)
        val screen = MainScreen()
        screen.enterHand(0, "Ah", "As")
        screen.enterHand(1, "Kh", "Ks")
        screen.enterBoard("7c", "8d", "Qs")
        screen.calculate()
        // 10 s after the screen opened and 5 s after the result
        val fragments = screen.activity.supportFragmentManager
        // Waits in real time, up to 20 s, until both dialogs exist. Each pass sleeps 50 ms and
        // then idles the screen so that work now due can run. If time runs out, the loop just ends
        // and the button lookups below fail.
        val end = System.currentTimeMillis() + 20_000
        while ((fragments.findFragmentByTag("RateUsDialog") == null || fragments.findFragmentByTag("HandRangeAvailableDialog") == null) &&
            System.currentTimeMillis() < end) {
            Thread.sleep(50)
            screen.idle()
        }

        // Tapping the rate action stores REJECTED, the same mode that "no thanks" stores in the
        // second test.
        screen.tap(screen.dialogButton("RateUsDialog", R.id.rateUsTv))
        assertEquals(RateUsDialog.RateUsShowMode.REJECTED, repository.getRateUsMode())
        val market = shadowOf(screen.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, market.action)
        assertTrue(market.data.toString().endsWith("id=" + screen.activity.packageName))

        // without a subscription, checking hand ranges leads to the purchase screen
        screen.tap(screen.dialogButton("HandRangeAvailableDialog", R.id.checkRangeBtn))
        // nextStartedActivity removes each intent as it is read. The store intent was taken above,
        // so this one is the intent started by the check-range tap.
        assertEquals(PurchaseActivity::class.java.name, shadowOf(screen.activity).nextStartedActivity.component!!.className)
        screen.tap(screen.dialogButton("HandRangeAvailableDialog", R.id.dissmissCheckRangeBtn))
        assertTrue(KoinContextHandler.get().get<SettingsRepository>().getCloseAvailableHandRangeDialog())
    }

    @Test
    fun laterAndNoThanksSetTheRateUsMode() {
        val screen = MainScreen()
        val repository = KoinContextHandler.get().get<PlayRepository>()
        // Calls showRateUs directly, with no saved count and no delay. The idle lets the fragment
        // transaction finish before its button is looked up.
        screen.activity.showRateUs()
        screen.idle()
        screen.tap(screen.dialogButton("RateUsDialog", R.id.rateUsLater))
        assertEquals(RateUsDialog.RateUsShowMode.MAYBE_LATER, repository.getRateUsMode())
        // "Later" sets the count back to 0 as well as storing the mode.
        assertEquals(0, repository.getRateUsCount())
        screen.activity.showRateUs()
        screen.idle()
        screen.tap(screen.dialogButton("RateUsDialog", R.id.rateUsNoThanks))
        assertEquals(RateUsDialog.RateUsShowMode.REJECTED, repository.getRateUsMode())
    }
}
