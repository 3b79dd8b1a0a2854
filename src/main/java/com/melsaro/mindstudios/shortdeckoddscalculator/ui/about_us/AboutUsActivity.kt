/*
 * Shows the about screen: it fills the version text with the build's version name through a
 * formatted string resource, and makes the close image behave like the back key.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.about_us

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.arellomobile.mvp.MvpAppCompatActivity
import com.melsaro.mindstudios.shortdeckoddscalculator.BuildConfig
import com.melsaro.mindstudios.shortdeckoddscalculator.R
import org.jetbrains.anko.onClick

/**
 * It extends MvpAppCompatActivity directly rather than BaseActivity, so the saved-language context
 * and recreate-on-language-change do not apply here.
 */
class AboutUsActivity : MvpAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)

        val versionTextView = findViewById<TextView>(R.id.versionText)

        // The version comes from BuildConfig, not from package info.
        versionTextView.text = getString(R.string.text_version, BuildConfig.VERSION_NAME)

        // Delegating to onBackPressed closes the screen the same way the system back key does.
        findViewById<ImageView>(R.id.closeBtn).onClick { onBackPressed() }
    }
}
