/*
 * Stores values in one private SharedPreferences file named by BuildConfig.SHARED_PREF_KEY. Saving
 * picks the putter from the value's runtime type, and each read uses the getter for one type. A
 * key should be read with the getter that matches the type it was saved with. Writes and removals
 * use apply, which commits in the background.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.extensions

import android.content.Context
import android.content.SharedPreferences
import com.melsaro.mindstudios.shortdeckoddscalculator.BuildConfig

private fun Context.getPrefs() : SharedPreferences {
    return getSharedPreferences(BuildConfig.SHARED_PREF_KEY, Context.MODE_PRIVATE)
}

/**
 * Only String, Int, Boolean, Long and Float are stored; any other type, such as Double, throws
 * IllegalArgumentException.
 */
fun Context.saveToSharedPreference(key: String, value: Any) {
    val editor = getPrefs().edit()

    when (value) {
        is String -> editor.putString(key, value).apply()
        is Int -> editor.putInt(key, value).apply()
        is Boolean -> editor.putBoolean(key, value).apply()
        is Long -> editor.putLong(key, value).apply()
        is Float -> editor.putFloat(key, value).apply()
        else -> throw IllegalArgumentException("Not supported value set into preferences")
    }
}

fun Context.getIntPreference(key: String, defValue: Int) : Int {
    return getPrefs().getInt(key, defValue)
}

fun Context.getStringPreference(key: String, defValue: String? = null) : String? {
    return getPrefs().getString(key, defValue)
}

fun Context.getBooleanPreference(key: String, defaultValue: Boolean = false): Boolean {
    return getPrefs().getBoolean(key, defaultValue)
}

/**
 * A missing key reads as 0, because there is no default parameter.
 */
fun Context.getLongPreference(key: String) : Long {
    return getPrefs().getLong(key, 0)
}

fun Context.getFloatPreference(key: String, defaultValue: Float = 0f): Float {
    return getPrefs().getFloat(key, defaultValue)
}

/**
 * Removing a key that does not exist leaves the file unchanged.
 */
fun Context.clearPrefsProperty(key: String) {
    getPrefs().edit().remove(key).apply()
}
