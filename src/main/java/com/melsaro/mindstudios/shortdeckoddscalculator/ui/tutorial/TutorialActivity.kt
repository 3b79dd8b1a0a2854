/*
 * Shows a swipeable sequence of tutorial images chosen by a TutorialType passed in the launching
 * intent. init wires up the pager, its tab indicator and a page listener that changes the close
 * button from skip to done on the last page.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.tutorial

import android.os.Bundle
import android.support.v4.view.ViewPager
import com.melsaro.mindstudios.shortdeckoddscalculator.R
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_tutorial.*
import org.jetbrains.anko.onClick

class TutorialActivity : BaseActivity() {

    enum class TutorialType {
        MAIN,
        RANGE,
        ALL
    }

    /**
     * Drawable ids in display order, one image per page.
     */
    private val mainTutorialPages = listOf(
        R.drawable.tutorial_main_1,
        R.drawable.tutorial_main_2,
        R.drawable.tutorial_main_3,
        R.drawable.tutorial_main_4,
        R.drawable.tutorial_main_5
    )

    private val rangeTutorialPages = listOf(
        R.drawable.tutorial_range_1,
        R.drawable.tutorial_range_2,
        R.drawable.tutorial_range_3,
        R.drawable.tutorial_range_4,
        R.drawable.tutorial_range_5
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutorial)
        init()
        initListeners()
    }

    private fun init() {
        // The extra must be present and be a TutorialType, otherwise this cast throws.
        val type = intent.getSerializableExtra(TYPE_TUTORIAL) as TutorialType
        val pages = when (type) {
            TutorialType.MAIN -> mainTutorialPages
            TutorialType.RANGE -> rangeTutorialPages
            // ALL concatenates both lists into ten pages, with the main pages first.
            TutorialType.ALL -> mainTutorialPages + rangeTutorialPages
        }
        with(tutorialViewPager) {
            adapter = TutorialPagerAdapter(pages)
            // Binding the tabs after the adapter is set gives one tab per page.
            tabLayout.setupWithViewPager(tutorialViewPager)
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(p0: Int) {
                }

                override fun onPageScrolled(position: Int, p1: Float, p2: Int) {
                }

                override fun onPageSelected(position: Int) {
                    // Done appears only on the final page, for example position 9 under ALL and
                    // position 4 otherwise. Swiping back restores skip.
                    closeBtn.text = getString(if (position == pages.size - 1) R.string.done else R.string.skip)
                }
            })
        }
    }

    private fun initListeners() {
        // Skip and done both just close the tutorial, revealing whatever activity lies beneath.
        closeBtn.onClick {
            finish()
        }
    }

    companion object {
        const val TYPE_TUTORIAL = "type_tutorial"
    }
}
