/*
 * Gives activities a shared language switch. Each instance listens to the app's private
 * preferences file from onCreate until onDestroy, and recreates itself when the language key
 * changes. On the new instance, attachBaseContext runs before onCreate. If the language-changed
 * flag is set, it swaps in a context whose configuration carries the saved language, or the device
 * default language when none is saved. It also sets that language as the JVM default locale. The
 * file also declares preference key constants and a messageLayout field that subclasses assign.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.base

import android.content.Context
import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.os.Bundle
import com.arellomobile.mvp.MvpAppCompatActivity
import com.melsaro.mindstudios.shortdeckoddscalculator.BuildConfig
import com.melsaro.mindstudios.shortdeckoddscalculator.extensions.getBooleanPreference
import com.melsaro.mindstudios.shortdeckoddscalculator.extensions.getStringPreference
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.MessageLayout
import java.util.Locale

const val LANGUAGE_KEY: String = "com.melsaro.mindstudios.shortdeckoddscalculator.ui.base.LANGUAGE_KEY"
const val LANGUAGE_WAS_CHANGED_KEY: String =
        "com.melsaro.mindstudios.shortdeckoddscalculator.ui.base.LANGUAGE_WAS_CHANGED_KEY"
const val FIRST_LAUNCH_KEY: String = "com.melsaro.mindstudios.shortdeckoddscalculator.ui.base.FIRST_LAUNCH_KEY"
const val IS_CLOSE_DIALOG_AVAILABLE_HR: String =
        "com.melsaro.mindstudios.shortdeckoddscalculator.ui.base.IS_CLOSE_DIALOG_AVAILABLE_HR"

open class BaseActivity : MvpAppCompatActivity(), OnSharedPreferenceChangeListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sharedPreferences = getSharedPreferences(BuildConfig.SHARED_PREF_KEY, Context.MODE_PRIVATE)
        // This is paired with the unregister call in onDestroy, so a destroyed instance stops
        // receiving change callbacks.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        val sharedPreferences = getSharedPreferences(BuildConfig.SHARED_PREF_KEY, Context.MODE_PRIVATE)
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
    }

    /**
     * A change to LANGUAGE_KEY from any code writing this preferences file recreates the activity,
     * so attachBaseContext runs again with the new language. Every other key is ignored.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        if (key == LANGUAGE_KEY) {
            recreate()
        }
    }

    override fun attachBaseContext(newBase: Context) {
        // When the flag reads false, the system context is used unchanged and the device locale
        // applies.
        if (newBase.getBooleanPreference(LANGUAGE_WAS_CHANGED_KEY)) {
            super.attachBaseContext(updateBaseContextLocale(newBase))
        } else {
            super.attachBaseContext(newBase)
        }
    }

    private fun updateBaseContextLocale(context: Context): Context {
        val language = context.getStringPreference(LANGUAGE_KEY) ?: Locale.getDefault().language

        val locale = Locale(language)
        // Setting the process default keeps Locale-based formatting in step with the resources
        // chosen below.
        Locale.setDefault(locale)

        return updateResourcesLocale(context, locale)
    }

    /**
     * setLocale changes the configuration taken from the current resources.
     * createConfigurationContext then returns a new context whose resources resolve for that
     * locale.
     */
    private fun updateResourcesLocale(context: Context, locale: Locale): Context {
        val resources = context.resources
        val configuration = resources.configuration
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }

    /**
     * This is lateinit, so reading it before a subclass assigns it throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var messageLayout: MessageLayout
}
