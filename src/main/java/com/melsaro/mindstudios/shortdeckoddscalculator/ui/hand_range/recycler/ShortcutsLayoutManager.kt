/*
 * Lays shortcut items out in one horizontal, non-reversed row. Each newly generated item is sized
 * to a ninth of the given parent width, and its height comes from a fixed dimension.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.hand_range.recycler

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

import com.melsaro.mindstudios.shortdeckoddscalculator.R

class ShortcutsLayoutManager(
        context: Context,
        private val parentWidth: Int,
        private val childPadding: Int) : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
{
    override fun generateLayoutParams(context: Context, attrs: AttributeSet?): RecyclerView.LayoutParams? {
        // Each item takes a ninth of the parent width, minus its padding on both sides
        val width = parentWidth / 9 - 2*childPadding
        // The dimension resource is in pixels as a float, so it is rounded to whole pixels.
        val height =  Math.round(context.resources.getDimension(R.dimen.built_in_range_item_height))
        return RecyclerView.LayoutParams(width, height)
    }
}
