package com.melsaro.mindstudios.shortdeckoddscalculator.ui.hand_range.recycler

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Puts the same offset on every side of each shortcut, as ShortcutsLayoutManager expects.
 */
class ShortcutsRangeDecorator(private val offset: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(offset, offset, offset, offset)
    }
}
