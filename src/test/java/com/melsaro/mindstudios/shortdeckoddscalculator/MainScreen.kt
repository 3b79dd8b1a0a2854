/*
 * Builds MainActivity with Robolectric and turns user steps into clicks on its views. Each click
 * is followed by running the main looper, so posted work is done before the next step. Card entry
 * taps a target first (a hand's first slot, a board slot or the dead card button) and then the key
 * of each card.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.main.MainActivity
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.BoardView
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.HandView
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.keyboard.KeyView
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.keyboard.KeyboardView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Drives MainActivity as a user does: taps on card slots, keys and buttons.
 */
class MainScreen(val controller: ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()) {
    val activity: MainActivity = controller.get()

    init {
        // Runs what the activity posted during setup before any test reads its views.
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun <T : View> view(id: Int): T = activity.findViewById(id)

    val hands get() = activity.handsAdapter.hands

    fun handRow(position: Int): View {
        val list = view<RecyclerView>(R.id.handsList)
        // The row needs a bound view holder, so the list is scrolled to it, then measured and laid
        // out at 1080 by 2400 by hand. A row that is still unbound makes the !! below throw.
        list.scrollToPosition(position)
        idle()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 2400)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun key(card: String): KeyView =
        (view<KeyboardView>(R.id.keyboard).getChildAt(0) as ViewGroup).children.map { it as KeyView }
            .first { it.cardStringRepresentation == card }

    fun keyById(id: Int): View = view<KeyboardView>(R.id.keyboard).findViewById(id)

    fun tap(view: View) {
        view.performClick()
        idle()
    }

    /**
     * Taps a hand's first card slot, then the keys of its cards.
     */
    fun enterHand(position: Int, vararg cards: String) {
        tap(handRow(position).findViewById<HandView>(R.id.playerHand).getChildAt(0))
        cards.forEach { tap(key(it)) }
    }

    /**
     * from picks the board slot tapped before the keys; the default 0 is the first slot.
     */
    fun enterBoard(vararg cards: String, from: Int = 0) {
        tap(view<BoardView>(R.id.board).getChildAt(from))
        cards.forEach { tap(key(it)) }
    }

    fun addDeadCards(vararg cards: String) {
        tap(activity.findViewById(R.id.addDeadCardBtn))
        cards.forEach { tap(key(it)) }
    }

    /**
     * Presses calculate and waits until the result is shown.
     */
    fun calculate() {
        tap(view(R.id.calculateBtn))
        // Polls every 20 ms, running the looper each time, until the progress bar is hidden or 60
        // s pass. On timeout it returns quietly and the test's asserts decide.
        val end = System.currentTimeMillis() + 60_000
        while (view<View>(R.id.pbCalculate).visibility == View.VISIBLE && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
        }
    }

    fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()
}
