/*
 * Rounds numbers half-up by building a BigDecimal from the value's toString, so 12.345 becomes
 * "12.35" rather than going through its binary value.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.extensions

import java.math.BigDecimal
import java.math.RoundingMode

fun Double.roundDoubleValueToString(newScale: Int, defaultValue: String = "0.0"): String {
    var value = defaultValue
    // NaN and infinities make the BigDecimal constructor throw NumberFormatException, which leaves
    // defaultValue ("0.0" unless given).
    try {
        value = BigDecimal(this.toString()).setScale(newScale, RoundingMode.HALF_UP).toString()
    } catch (e: NumberFormatException) {
    }

    return value
}

fun Float.roundFloatValueToString(newScale: Int, defaultValue: String = "0.0"): String {
    var value = defaultValue
    try {
        value = BigDecimal(this.toString()).setScale(newScale, RoundingMode.HALF_UP).toString()
    } catch (e: NumberFormatException) {
    }

    return value
}

fun Double.roundDoubleValue(newScale: Int): Double {
    var value = this
    // On NaN or infinity the receiver is returned unrounded.
    try {
        value = BigDecimal(this.toString()).setScale(newScale, RoundingMode.HALF_UP).toDouble()
    } catch (e: NumberFormatException) {
    }

    return value
}
