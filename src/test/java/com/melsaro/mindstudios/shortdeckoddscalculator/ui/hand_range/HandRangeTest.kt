/*
 * Covers the path from the main screen to the range screen and back. Without a subscription the
 * range key opens the purchase screen. With one, ranges chosen on the range screen reach the hand,
 * the saved play and the equity result. overRangeScreen pauses and stops the main controller, runs
 * the range screen to completion, and then restarts the main screen. Taps on range cells are sent
 * as raw touch events at the cell's centre.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.hand_range

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import com.melsaro.mindstudios.shortdeckoddscalculator.AppTest
import com.melsaro.mindstudios.shortdeckoddscalculator.MainScreen
import com.melsaro.mindstudios.shortdeckoddscalculator.Paid
import com.melsaro.mindstudios.shortdeckoddscalculator.R
import com.melsaro.mindstudios.shortdeckoddscalculator.data.repository.PlayRepository
import org.koin.core.context.KoinContextHandler
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.purchase.PurchaseActivity
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.tutorial.TutorialActivity
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.range.board.RangeBoardLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class HandRangeTest : AppTest() {

    @After
    fun unpaid() = Paid.unsubscribe()

    private fun MainScreen.openRangesOfHand(position: Int): Intent? {
        // This taps the first card slot of the row, which opens the keyboard with that hand
        // selected, and then the range key. A null return means that nothing was started.
        tap(handRow(position).findViewById<View>(R.id.playerHand).let { (it as android.view.ViewGroup).getChildAt(0) })
        tap(keyById(R.id.rangeBtn))
        return shadowOf(activity).nextStartedActivity
    }

    // The range screen covers the main screen while it is open.
    private fun MainScreen.overRangeScreen(intent: Intent, choose: ActivityController<HandRangeActivity>.() -> Unit) {
        // The range screen must finish inside choose(). Only after that does the main screen go
        // through restart, start and resume, and the assertions that follow read the ranges from
        // it.
        controller.pause().stop()
        Robolectric.buildActivity(HandRangeActivity::class.java, intent).setup().apply {
            idle()
            choose()
            assertTrue(get().isFinishing)
        }
        controller.restart().start().resume()
        idle()
    }

    private fun ActivityController<HandRangeActivity>.tapCell(index: Int) {
        val board = get().findViewById<RangeBoardLayout>(R.id.rangeBoard)
        val cell = board.getChildAt(index)
        // The cell's left and top are relative to the board, which are the coordinates the board's
        // own dispatchTouchEvent expects.
        val x = cell.left + cell.width / 2f
        val y = cell.top + cell.height / 2f
        val time = SystemClock.uptimeMillis()
        board.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        // The up event is 10 ms after the down at the same point, so it is read as a tap, not a
        // drag.
        board.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    private fun ActivityController<HandRangeActivity>.tapPanel(id: Int) {
        get().findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun withoutASubscriptionTheRangeKeyOpensThePurchaseScreen() {
        val screen = MainScreen()
        val purchase = screen.openRangesOfHand(0)!!
        assertEquals(PurchaseActivity::class.java.name, purchase.component!!.className)
    }

    @Test
    fun chosenRangesGoToTheHandAndItsCalculation() {
        Paid.subscribe()
        val screen = MainScreen()
        // Hand 1 gets the queens, and hand 0 stays empty so that its ranges stand for it in the
        // calculation.
        screen.enterHand(1, "Qh", "Qs")
        // the first time the range tutorial lies on top of the range screen
        assertEquals(TutorialActivity::class.java.name, screen.openRangesOfHand(0)!!.component!!.className)
        // The range screen intent was recorded after the tutorial, so the tutorial lies above it.
        val rangeIntent = shadowOf(screen.activity).nextStartedActivity
        assertEquals(HandRangeActivity::class.java.name, rangeIntent.component!!.className)

        screen.overRangeScreen(rangeIntent) {
            tapCell(0) // AA
            tapCell(1) // AKs
            tapPanel(R.id.doneBtn)
        }
        assertEquals(listOf("AA", "AKs"), screen.hands[0].listOfRanges.map { it.title })
        assertEquals(View.VISIBLE, screen.handRow(0).findViewById<View>(R.id.rangeListTv).visibility)
        // the play is saved with them
        assertEquals(listOf("AA", "AKs"), KoinContextHandler.get().get<PlayRepository>().getLastPlay().hands[0].listOfRanges.map { it.title })
        screen.calculate()
        // The equity with AA and AKs is kept to compare with AA alone later.
        val withSuited = screen.hands[0].equity.equityInPercentage!!

        // later the range screen opens alone, with the hand's ranges
        screen.tap(screen.handRow(0).findViewById(R.id.rangeListTv))
        val again = shadowOf(screen.activity).nextStartedActivity
        assertEquals(HandRangeActivity::class.java.name, again.component!!.className)
        screen.overRangeScreen(again) {
            // The reset clears AA and AKs first, so the slider's choice is the only range left.
            tapPanel(R.id.handRangeResetBtn)
            // the slider at 1 % adds AA alone
            get().findViewById<SeekBar>(R.id.hrSelectedPercentsSb).progress = 10
            idle()
            tapPanel(R.id.doneBtn)
        }
        assertEquals(listOf("AA"), screen.hands[0].listOfRanges.map { it.title })
        screen.calculate()
        // Against the queens, AA alone must be more than 5 points stronger than AA mixed with AKs.
        assertTrue(screen.hands[0].equity.equityInPercentage!! > withSuited + 5)
    }
}
