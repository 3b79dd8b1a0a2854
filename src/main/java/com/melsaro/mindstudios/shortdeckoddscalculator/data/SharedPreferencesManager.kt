/*
 * Wraps a Context so callers can read, write and clear preference values without holding the
 * Context themselves, passing every call to the Context extension function of the same name.
 * Omitted defaults become 0, null, false and 0f for int, string, boolean and float reads, while
 * getLongPreference passes no default of its own.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.data

import android.content.Context
import com.melsaro.mindstudios.shortdeckoddscalculator.extensions.clearPrefsProperty
import com.melsaro.mindstudios.shortdeckoddscalculator.extensions.getBooleanPreference
import com.melsaro.mindstudios.shortdeckoddscalculator.extensions.getFloatPreference
import com.melsaro.mindstudios.shortdeckoddscalculator.extensions.getIntPreference
import com.melsaro.mindstudios.shortdeckoddscalculator.extensions.getLongPreference
import com.melsaro.mindstudios.shortdeckoddscalculator.extensions.getStringPreference
import com.melsaro.mindstudios.shortdeckoddscalculator.extensions.saveToSharedPreference

class SharedPreferencesManager(private val context: Context) {

    /**
     * Accepts any value type, so how each type is stored depends on the extension function it
     * delegates to.
     */
    fun saveToSharedPreference(key: String, value: Any) =
        context.saveToSharedPreference(key, value)

    fun getIntPreference(key: String, defValue: Int = 0) =
        context.getIntPreference(key, defValue)

    fun getStringPreference(key: String, defValue: String? = null) =
        context.getStringPreference(key, defValue)

    fun getBooleanPreference(key: String, defaultValue: Boolean = false) =
        context.getBooleanPreference(key, defaultValue)

    fun getLongPreference(key: String) =
        context.getLongPreference(key)

    fun getFloatPreference(key: String, defaultValue: Float = 0f) =
        context.getFloatPreference(key, defaultValue)

    fun clearPrefsProperty(key: String) {
        context.clearPrefsProperty(key)
    }
}
