/*
 * Supplies ViewPager pages that each show one drawable from the given list. A page is inflated
 * when the pager asks for a position and removed when the pager discards it.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.tutorial

import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.melsaro.mindstudios.shortdeckoddscalculator.R
import kotlinx.android.synthetic.main.layout_tutorial_page.view.*

class TutorialPagerAdapter(private val tutorialImages: List<Int>) : PagerAdapter() {
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val pageRes = tutorialImages[position]
        val pageView = LayoutInflater.from(container.context)
            .inflate(R.layout.layout_tutorial_page, container, false)
        with(pageView) {
            tutorialPageImage.setImageResource(pageRes)
        }
        // The adapter must add the page to the container itself. The returned view is the key that
        // isViewFromObject later matches.
        container.addView(pageView)
        return pageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // obj is the view returned by instantiateItem for this position.
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount() = tutorialImages.size
}
