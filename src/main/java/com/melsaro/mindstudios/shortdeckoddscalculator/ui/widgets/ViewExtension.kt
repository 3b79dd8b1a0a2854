/*
 * Converts dp to pixels with the display density, for example 8 dp gives 16 px at density 2.0.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets

import android.content.Context
import android.util.TypedValue

fun Context.convertDpToPx(dp: Float): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            dp, resources.displayMetrics)
}
