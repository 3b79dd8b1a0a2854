/*
 * Tests card entry and equity on the main screen through the MainScreen helper. A negative
 * keyboard translationY is taken as the keyboard being open, and zero or more as closed. Equity is
 * read from the hand models after calculate(). One test leaves a hand without cards, which the
 * calculation then deals from all ranges.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.main

import android.view.View
import com.melsaro.mindstudios.shortdeckoddscalculator.AppTest
import com.melsaro.mindstudios.shortdeckoddscalculator.MainScreen
import com.melsaro.mindstudios.shortdeckoddscalculator.R
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Card
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainScreenTest : AppTest() {

    @Test
    fun cardsGoIntoTheTappedSlotAndAreBlockedOnTheKeyboard() {
        val screen = MainScreen()
        screen.enterHand(0, "Ah")
        // Entering a single card leaves the hand half full, so the keyboard stays open.
        assertTrue(screen.view<View>(R.id.keyboard).translationY < 0)
        assertEquals(listOf(Card("Ah"), Card()), screen.hands[0].currentCards)
        // The key of a card already in use is marked as selected.
        assertTrue(screen.key("Ah").isSelected)

        // delete clears the selected slot and moves back to the one before
        screen.tap(screen.keyById(R.id.deleteBtn))
        screen.tap(screen.keyById(R.id.deleteBtn))
        assertEquals(listOf(Card(), Card()), screen.hands[0].currentCards)
        assertFalse(screen.key("Ah").isSelected)

        // on the first slot delete closes the keyboard: the slot is tapped again
        assertTrue(screen.view<View>(R.id.keyboard).translationY >= 0)
        screen.enterHand(0, "Kd", "Kc")
        assertEquals(listOf(Card("Kd"), Card("Kc")), screen.hands[0].currentCards)
        // the hand is full, so the keyboard slides away
        assertTrue(screen.view<View>(R.id.keyboard).translationY >= 0)
    }

    @Test
    fun calculateShowsEachHandsEquityWinAndTie() {
        val screen = MainScreen()
        screen.enterHand(0, "Ah", "As")
        screen.enterHand(1, "Kh", "Qh")
        screen.enterBoard("7h", "8h", "6c")
        screen.calculate()

        val aces = screen.hands[0].equity
        val kings = screen.hands[1].equity
        assertTrue(aces.equityInPercentage!! > 50)
        // With two hands, the equities must add up to 100 within 1e-6.
        assertEquals(100.0, aces.equityInPercentage!! + kings.equityInPercentage!!, 1e-6)
        assertTrue(screen.hands[0].isHighest)
        val row = screen.handRow(0)
        assertTrue(screen.text(row, R.id.equityPercentText).startsWith("Equity "))
        assertTrue(screen.text(row, R.id.winPercentText).startsWith("Win "))

        // statistics of the ranks the hand made
        screen.tap(row.findViewById(R.id.statisticsBtn))
        assertEquals(View.VISIBLE, screen.handRow(0).findViewById<View>(R.id.rvStatistics).visibility)

        // a fourth heart makes the flush for king-queen
        screen.enterBoard("9h", from = 3)
        // Changing the board clears the old result until the next calculation.
        assertNull(screen.hands[0].equity.equityInPercentage)
        screen.calculate()
        // With four hearts on the board, Kh Qh has a flush, so its equity rises above the earlier
        // value.
        assertTrue(screen.hands[1].equity.equityInPercentage!! > kings.equityInPercentage!!)
    }

    @Test
    fun aHandWithoutCardsIsDealtFromAllRanges() {
        val screen = MainScreen()
        screen.enterHand(1, "Ah", "As")
        screen.enterBoard("7c", "8d", "Qs")
        screen.calculate()
        // Hand 0 has no cards but still receives an equity, dealt from all ranges, and AA on this
        // board must beat it by more than 70 to 30.
        assertTrue(screen.hands[1].equity.equityInPercentage!! > 70)
        assertTrue(screen.hands[0].equity.equityInPercentage!! < 30)
        assertTrue(screen.hands[1].isHighest)
    }
}
