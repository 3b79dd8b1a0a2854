/*
 * Tests the range screen of player 1 directly, without the main screen. It covers slider
 * selection, the plus and minus steps, reverse mode, manual adding, combo counts with and without
 * card removal, weights, suit pairs and shortcuts. Settings are changed through the settings
 * repository before a screen is opened. Results are read from the hand-range repository, not the
 * views, except for the info text and cell labels. open() saves a play only when none is stored,
 * so every screen in one test works over the same play.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.hand_range

import android.content.Intent
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.NumberPicker
import android.widget.SeekBar
import android.widget.TextView
import com.melsaro.mindstudios.shortdeckoddscalculator.AppTest
import com.melsaro.mindstudios.shortdeckoddscalculator.R
import com.melsaro.mindstudios.shortdeckoddscalculator.data.repository.HandRangeRepository
import com.melsaro.mindstudios.shortdeckoddscalculator.data.repository.PlayRepository
import com.melsaro.mindstudios.shortdeckoddscalculator.data.repository.SettingsRepository
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Board
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Card
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Hand
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Play
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.HandRangeSettings
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.hand_range.weighted_arithmetic.WeightedArithmeticBottomDialog
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.range.board.RangeBoardLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RangeScreenTest : AppTest() {
    private val koin get() = KoinContextHandler.get()

    /**
     * This reads the stored settings, applies the change and saves them back, so earlier changes
     * persist. That is why isReverseModeSlider is turned off again explicitly before the manual
     * screen is opened.
     */
    private fun settings(change: HandRangeSettings.() -> Unit) = koin.get<SettingsRepository>().run {
        saveHandRangeSettings(getHandRangeSettings().apply(change))
    }

    // The range screen of player 1, as the main screen opens it, over the stored play.
    private fun open(board: Board = Board()): HandRangeActivity {
        // The board argument matters only on the first open of a test, because later opens reuse
        // the stored play.
        koin.get<PlayRepository>().run {
            if (getPlaysCount() == 0) savePlay(Play(0, false, board, mutableListOf(Hand("a"), Hand("b")), emptyList()))
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), HandRangeActivity::class.java)
            .putExtra(HandRangeActivity.PLAYER_POSITION, 1)
        return Robolectric.buildActivity(HandRangeActivity::class.java, intent).setup().get().also { idle() }
    }

    private fun HandRangeActivity.tapCell(index: Int) {
        val board = findViewById<RangeBoardLayout>(R.id.rangeBoard)
        val cell = board.getChildAt(index)
        val time = SystemClock.uptimeMillis()
        // Down and up are sent with the same time at the cell's centre, as a tap.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            board.dispatchTouchEvent(MotionEvent.obtain(time, time, it, cell.left + cell.width / 2f, cell.top + cell.height / 2f, 0))
        }
        idle()
    }

    private fun HandRangeActivity.tap(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    private fun HandRangeActivity.info() = findViewById<TextView>(R.id.handRangeInfoTv).text.toString()

    /**
     * The titles are collected as a set, so the tests do not depend on the order of the list.
     */
    private fun selected() = koin.get<HandRangeRepository>().getSelectedListOfRange().map { it.title }.toSet()

    @Test
    fun theSliderSelectsRangesInTheirOrderAndStepsWithPlusAndMinus() {
        val screen = open()
        val slider = screen.findViewById<SeekBar>(R.id.hrSelectedPercentsSb)
        slider.progress = 100
        idle()
        // At progress 100 exactly these ten ranges are selected, starting from the strongest.
        assertEquals(setOf("AA", "KK", "QQ", "JJ", "TT", "99", "AKs", "AQs", "88", "AKo"), selected())
        screen.tap(R.id.imgPlusBtn)
        assertEquals(105, slider.progress)
        assertTrue("KQs" in selected())
        screen.tap(R.id.imgMinusBtn)
        // Plus and minus do not step by the same amount: plus takes 100 to 105 and adds KQs, while
        // minus takes 105 to 98, not 100, and drops KQs again.
        assertEquals(98, slider.progress)
        assertFalse("KQs" in selected())

        // reversed, the slider starts from the weakest ranges
        settings { isReverseModeSlider = true }
        slider.progress = 50
        idle()
        // At progress 50 the weak 76o is in the selection and AA is not.
        assertTrue("76o" in selected())
        assertFalse("AA" in selected())

        // with auto-add off, the add button adds the one range that the slider chose
        screen.finish()
        settings { isReverseModeSlider = false; isAutoAddCell = false }
        val manual = open()
        manual.findViewById<SeekBar>(R.id.hrSelectedPercentsSb).progress = 10
        idle()
        manual.tap(R.id.addBtn)
        // With auto-add off, the slider's choice is only selected. The added list changes only
        // when the add button is pressed.
        assertEquals(listOf("AA"), koin.get<HandRangeRepository>().getAddedListOfRange().map { it.title })
    }

    @Test
    fun comboInfoCountsAddedCombosAndCardRemovalDropsBlockedOnes() {
        var screen = open(Board(mutableListOf(Card("Ah"), Card(), Card(), Card(), Card())))
        screen.tapCell(0)
        // Without card removal, the Ah on the board is ignored and AA counts all 6 of its combos
        // out of 630. The first argument is the failure message, so a mismatch prints the whole
        // info text.
        assertTrue(screen.info(), screen.info().startsWith("6/630 "))
        screen.finish()

        // Card removal is the only change. The second open reuses the stored play with the same Ah
        // board.
        settings { isCardRemovalEffect = true }
        screen = open(Board(mutableListOf(Card("Ah"), Card(), Card(), Card(), Card())))
        screen.tapCell(0)
        // the ace of hearts on the board leaves 3 of the 6 pairs of aces, and 595 of 630 combos
        assertTrue(screen.info(), screen.info().startsWith("3/595 "))
    }

    @Test
    fun weightsSuitsAndShortcutsChangeTheAddedRanges() {
        settings { typeComboRepresentation = HandRangeSettings.ComboRepresentationType.WEIGHTS }
        val screen = open()
        screen.tapCell(0)
        screen.tap(R.id.weightedArithmeticBtn)
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<WeightedArithmeticBottomDialog>().last()
        // The picker value of 50 is stored as a weight of 50 on the added AA range.
        dialog.findViewById<NumberPicker>(R.id.numberPicker).value = 50
        dialog.findViewById<View>(R.id.weightedArithmeticSaveBtn).performClick()
        idle()
        val aces = koin.get<HandRangeRepository>().getAddedListOfRange().single()
        assertEquals(50, aces.weightedArithmeticAveragePercent)
        // Weighted at 50, the 6 AA combos count as 3, out of the unchanged 630.
        assertTrue(screen.info(), screen.info().startsWith("3/630 "))
        // the cell shows the weight, as the combo representation setting asks
        assertEquals("AA\n50%", (screen.findViewById<RangeBoardLayout>(R.id.rangeBoard).getChildAt(0) as TextView).text.toString())

        // a suit pair taken off the aces
        val panel = screen.findViewById<android.view.ViewGroup>(R.id.suitsPanelLayout)
        // One entry of the suits panel is clicked, and the aces keep 5 of their 6 suit pairs.
        panel.getChildAt(6).performClick()
        idle()
        assertEquals(5, aces.addedListOfSuitPairs.size)

        val shortcuts = screen.findViewById<RecyclerView>(R.id.shortCutsRangeRv)
        shortcuts.measure(0, 0)
        // The list is measured and laid out by hand so that view holders exist; without that,
        // findViewHolderForAdapterPosition finds none. measure(0, 0) passes an unspecified size in
        // both directions.
        shortcuts.layout(0, 0, 1000, 100)
        shortcuts.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        // The shortcut at position 1 selects at least the suited aces from AKs down to A6s.
        assertTrue(selected().containsAll(listOf("AKs", "AQs", "A6s")))
    }
}
