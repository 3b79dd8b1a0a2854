/*
 * Routes the app launch. On first run it clears a stored first-launch flag and opens the main
 * screen with the main tutorial on top. On later runs it opens only the main screen. It then
 * finishes itself so Back never returns here.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.splash_screen

import android.content.Intent
import android.os.Bundle
import com.melsaro.mindstudios.shortdeckoddscalculator.extensions.getBooleanPreference
import com.melsaro.mindstudios.shortdeckoddscalculator.extensions.saveToSharedPreference
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.base.BaseActivity
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.main.MainActivity
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.tutorial.TutorialActivity
import org.jetbrains.anko.startActivity

class SplashScreenActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The default is true, so a missing preference counts as a first launch.
        if (getBooleanPreference("com.melsaro.mindstudios.shortdeckoddscalculator.ui.base.FIRST_LAUNCH_KEY", true)) {
            saveToSharedPreference("com.melsaro.mindstudios.shortdeckoddscalculator.ui.base.FIRST_LAUNCH_KEY", false)
            // The last intent in the array ends up on top, so the tutorial shows first and closing
            // it reveals MainActivity.
            startActivities(
                arrayOf(
                    Intent(this, MainActivity::class.java),
                    Intent(this, TutorialActivity::class.java).apply {
                        putExtra(TutorialActivity.TYPE_TUTORIAL, TutorialActivity.TutorialType.MAIN)
                    }
                )
            )
        } else {
            startActivity<MainActivity>()
        }
        finish()
    }
}
