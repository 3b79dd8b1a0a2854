package com.melsaro.mindstudios.shortdeckoddscalculator.ui.main.recycler

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView

/**
 * A grid whose items stretch across the free width, so the statistics of all ranks show at once:
 * with 10 ranks in 5 horizontal spans, each of the 2 columns takes half the width.
 */
class SpanningGridLayoutManager(context: Context, spanCount: Int, orientation: Int, reverseLayout: Boolean) :
    GridLayoutManager(context, spanCount, orientation, reverseLayout) {

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams = spanned(super.generateDefaultLayoutParams())

    override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean =
        super.checkLayoutParams(lp) && lp.width == columnWidth()

    override fun generateLayoutParams(lp: android.view.ViewGroup.LayoutParams): RecyclerView.LayoutParams =
        spanned(super.generateLayoutParams(lp))

    private fun spanned(lp: RecyclerView.LayoutParams) = lp.apply { width = columnWidth() }

    private fun columnWidth(): Int {
        val columns = Math.max(1, (itemCount + spanCount - 1) / spanCount)
        return (width - paddingLeft - paddingRight) / columns
    }
}
