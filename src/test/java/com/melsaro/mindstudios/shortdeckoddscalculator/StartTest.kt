/*
 * Checks the launch flow on first and later starts, with the splash screen as the entry point. The
 * first start must queue two intents, the tutorial on top of the main screen. Each screen is then
 * built from its own recorded intent, so extras such as the tutorial type reach it. A second
 * splash start in the same test must queue the main screen and nothing after it.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator

import android.support.v7.widget.RecyclerView
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.main.MainActivity
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.splash_screen.SplashScreenActivity
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.tutorial.TutorialActivity
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.BoardView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {

    @Test
    fun firstLaunchShowsTutorialOverMainLaterLaunchesMainAlone() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        // startActivities records the top one first
        val tutorial = app.nextStartedActivity
        assertEquals(TutorialActivity::class.java.name, tutorial.component!!.className)
        val main = app.nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals(TutorialActivity.TutorialType.MAIN, tutorial.getSerializableExtra(TutorialActivity.TYPE_TUTORIAL))
        // The tutorial is built from the recorded intent so that it receives the MAIN type checked
        // just above.
        Robolectric.buildActivity(TutorialActivity::class.java, tutorial).setup()

        val activity = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        idle()
        // A fresh play shows two hand rows and five board slots.
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.handsList).adapter!!.itemCount)
        assertEquals(5, activity.findViewById<BoardView>(R.id.board).childCount)

        // This start sees whatever state the first launch left. The assertNull below proves that
        // no tutorial intent follows the main one.
        Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        assertEquals(MainActivity::class.java.name, app.nextStartedActivity.component!!.className)
        assertNull(app.nextStartedActivity)
    }
}
