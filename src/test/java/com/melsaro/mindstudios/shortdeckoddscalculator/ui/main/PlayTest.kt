/*
 * Tests play editing on the main screen. It covers folding and deleting hands through the
 * long-press sheet, the hand limit, dead cards and their list, the set-beats-straight rule, the
 * play after a restart along with undo and reset, the short-deck card count and stopping a running
 * calculation. sheet() opens a hand's bottom sheet and returns the newest one shown. Results are
 * read from the hand models and from the presenter's dead cards. Some tests save plays or settings
 * to storage before the screen is built, and later checks read them back.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.main

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.view.children
import com.melsaro.mindstudios.shortdeckoddscalculator.AppTest
import com.melsaro.mindstudios.shortdeckoddscalculator.MainScreen
import com.melsaro.mindstudios.shortdeckoddscalculator.R
import com.melsaro.mindstudios.shortdeckoddscalculator.data.repository.PlayRepository
import com.melsaro.mindstudios.shortdeckoddscalculator.extensions.saveToSharedPreference
import com.melsaro.mindstudios.shortdeckoddscalculator.data.repository.impl.SettingsRepositoryImpl
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Card
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.settings.common.list.IterationsCount
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.HandBottomSheetDialog
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PlayTest : AppTest() {

    private fun MainScreen.sheet(position: Int): HandBottomSheetDialog {
        // The long click goes to the row's foregroundView when the row has one, and to the row
        // itself otherwise.
        handRow(position).let { row -> (row.findViewById<View>(R.id.foregroundView) ?: row).performLongClick() }
        idle()
        // The last shown dialog is used because sheets opened earlier in the test stay in the
        // shown list.
        return ShadowDialog.getShownDialogs().filterIsInstance<HandBottomSheetDialog>().last()
    }

    @Test
    fun handsAreAddedFoldedAndDeletedWithinTheLimits() {
        val screen = MainScreen()
        screen.enterHand(0, "Ah", "As")
        screen.enterHand(1, "Kh", "Ks")
        screen.tap(screen.view(R.id.addPlayerBtn))
        screen.enterHand(2, "Qh", "Qs")
        screen.enterBoard("7c", "8d", "Jc")

        screen.tap(screen.sheet(2).findViewById<TextView>(R.id.foldHand))
        assertTrue(screen.hands[2].isFold)
        screen.calculate()
        assertNull(screen.hands[2].equity.equityInPercentage)
        // The folded hand gets no equity, and the two live hands split the whole 100.
        assertEquals(100.0, screen.hands[0].equity.equityInPercentage!! + screen.hands[1].equity.equityInPercentage!!, 1e-6)

        // Folding a folded hand again unfolds it.
        screen.tap(screen.sheet(2).findViewById<TextView>(R.id.foldHand))
        assertFalse(screen.hands[2].isFold)
        // the hand being edited is deleted: the keyboard closes and its keys write nowhere
        screen.enterHand(1)
        screen.tap(screen.sheet(1).findViewById<TextView>(R.id.deleteHand))
        screen.tap(screen.key("Td"))
        // The delete moved the queens from position 2 to 1, and Td landed in neither hand.
        assertEquals(listOf(Card("Qh"), Card("Qs")), screen.hands[1].currentCards)
        screen.tap(screen.handRow(1).findViewById(R.id.removeBtn))
        assertEquals(1, screen.hands.size)
        // With one hand left, its remove button is hidden.
        assertEquals(View.GONE, screen.handRow(0).findViewById<View>(R.id.removeBtn).visibility)

        repeat(10) { screen.tap(screen.view(R.id.addPlayerBtn)) }
        // From one hand, nine taps reach ten. The tenth tap is refused and shows the limit toast.
        assertEquals(10, screen.hands.size)
        assertEquals(screen.activity.getString(R.string.text_ten_players_max), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun deadCardsAreBlockedOnTheKeyboardAndLeaveTheDeck() {
        val screen = MainScreen()
        screen.enterHand(0, "Ac", "Ad")
        screen.enterHand(1, "Kc", "Kd")
        screen.enterBoard("7c", "8d", "Jh")
        screen.calculate()
        val kingsBefore = screen.hands[1].equity.equityInPercentage!!

        screen.addDeadCards("Kh", "Ks", "9s")
        // A dead card's key is marked as activated, not selected.
        assertTrue(screen.key("Kh").isActivated)
        // delete drops the last dead card
        screen.tap(screen.keyById(R.id.deleteBtn))
        assertFalse(screen.key("9s").isActivated)
        assertEquals(setOf(Card("Kh"), Card("Ks")), screen.activity.presenter.getDeadCards())
        screen.calculate()
        // With Kh and Ks out of the deck, Kc Kd can no longer make a set of kings, so its equity
        // drops.
        assertTrue(screen.hands[1].equity.equityInPercentage!! < kingsBefore)

        // a second tap on the chosen dead card keeps it chosen, so the next key replaces it
        screen.tap(screen.view(R.id.deadCardsTitle))
        val deadList = screen.view<RecyclerView>(R.id.deadCardsList)
        fun dead(position: Int): View {
            // The list is measured and laid out again on every call because its contents change
            // between calls. Without layout, no view holders exist.
            deadList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
            deadList.layout(0, 0, 1080, 200)
            return deadList.findViewHolderForAdapterPosition(position)!!.itemView
        }
        screen.tap(dead(0))
        screen.tap(dead(0))
        screen.tap(screen.key("Qd"))
        // Qd took the place of Kh at position 0, and Ks is unchanged.
        assertEquals(setOf(Card("Qd"), Card("Ks")), screen.activity.presenter.getDeadCards())

        screen.tap(screen.view(R.id.resetDeadCardsBtn))
        assertTrue(screen.activity.presenter.getDeadCards().isEmpty())
        // The reset empties the dead cards and frees their keys.
        assertFalse(screen.key("Kh").isActivated)

        // leaving the screen while two dead cards still move ends both moves
        screen.addDeadCards("Kh", "Ks")
        // With the Choreographer paused, frame callbacks do not run, so each move stays in
        // progress. Each click is followed by 50 ms of looper time.
        ShadowChoreographer.setPaused(true)
        listOf(0, 1).forEach {
            dead(it).performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        // No assertion follows. The test passes when tearing down the screen with both moves
        // pending throws nothing.
        screen.controller.pause().stop().destroy()
    }

    @Test
    fun theSetBeatsStraightRuleDecidesAndIsSaved() {
        val screen = MainScreen()
        screen.enterHand(0, "Ks", "Qc")
        screen.enterHand(1, "9c", "Th")
        screen.enterBoard("6c", "7d", "8s", "Kh", "Kd")
        screen.calculate()
        // On 6c 7d 8s Kh Kd, hand 1 holds the straight 6 to T and hand 0 holds three kings. By
        // default the straight wins every time.
        assertEquals(100.0, screen.hands[1].equity.equityInPercentage!!, 0.0)

        screen.tap(screen.view<CheckBox>(R.id.cbSetBeatsStraight))
        screen.calculate()
        // With the rule on, the three kings win every time. The last assertion shows the rule is
        // saved with the play.
        assertEquals(100.0, screen.hands[0].equity.equityInPercentage!!, 0.0)
        assertTrue(KoinContextHandler.get().get<PlayRepository>().getLastPlay().threeOfKindBeatsStraight)
    }

    @Test
    fun thePlayComesBackAfterARestartAndUndoAndResetRestoreIt() {
        val first = MainScreen()
        first.enterHand(0, "Ah", "As")
        first.enterBoard("7c")
        // The first screen is destroyed so that the second builds fresh from stored data.
        first.controller.pause().stop().destroy()

        val screen = MainScreen()
        assertEquals(listOf(Card("Ah"), Card("As")), screen.hands[0].currentCards)
        assertEquals(Card("7c"), screen.activity.presenter.board.cards[0])

        screen.tap(screen.view(R.id.resetBtn))
        assertTrue(screen.hands.all { it.isFullEmpty() })
        screen.tap(screen.view(R.id.undoBtn))
        assertEquals(listOf(Card("Ah"), Card("As")), screen.hands[0].currentCards)
        screen.tap(screen.view(R.id.undoBtn))
        // The second undo reaches a play from before 7c was entered, so undo steps back past the
        // reset through earlier states.
        assertEquals(Card(), screen.activity.presenter.board.cards[0])
    }

    @Test
    fun tooFewCardsLeftShowsTheMessageInsteadOfAResult() {
        val screen = MainScreen()
        screen.enterHand(0, "Ah", "As")
        screen.enterHand(1, "Kh", "Ks")
        // The short deck has 36 cards, ranks 6 to A in four suits. Removing the four held cards
        // leaves 32, and 28 dead cards leave 4, one fewer than the 5 the message asks for.
        val dead = "6789TJQKA".flatMap { rank -> "hscd".map { suit -> "$rank$suit" } }
            .filterNot { it in listOf("Ah", "As", "Kh", "Ks") }.take(28)
        screen.addDeadCards(*dead.toTypedArray())
        screen.tap(screen.view(R.id.calculateBtn))

        val message = screen.activity.getString(R.string.least_card_to_run, 5)
        // Only direct children of the playActivity layout are searched for the message.
        assertTrue(screen.view<ViewGroup>(R.id.playActivity).children.any { (it as? TextView)?.text == message })
        assertNull(screen.hands[0].equity.equityInPercentage)
    }

    @Test
    fun theCalculateButtonStopsARunningCalculation() {
        // UNLIMITED is saved before the screen is built, so the run has no fixed end and has to be
        // stopped.
        RuntimeEnvironment.getApplication().saveToSharedPreference(SettingsRepositoryImpl.ITERATIONS_COUNT, IterationsCount.UNLIMITED.value)
        val screen = MainScreen()
        screen.activity.findViewById<View>(R.id.calculateBtn).performClick()
        assertEquals(View.VISIBLE, screen.view<View>(R.id.pbCalculate).visibility)
        screen.tap(screen.view(R.id.calculateBtn))
        // The second click stops the run and hides the progress bar.
        assertEquals(View.INVISIBLE, screen.view<View>(R.id.pbCalculate).visibility)
        Thread.sleep(300)
        screen.idle()
        // After 300 ms and idling, no result has arrived for the stopped run.
        assertNull(screen.hands[0].equity.equityInPercentage)
    }
}
