/*
 * Pairs a range title with a stored slider percentage, which is returned as stored or mirrored
 * across 100.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range

import com.melsaro.mindstudios.shortdeckoddscalculator.extensions.roundDoubleValue

data class OrderRangeSlidingModel(val rangeTitle: String, private val percentSliderDisplay: Double) {

    fun getPercentSlider(isReversedSliderOrder: Boolean): Double {
        // In reversed order, 30.0 becomes 100.0 − 30.0 = 70.0 before roundDoubleValue(1).
        // Otherwise the stored value comes back unrounded.
        return if (isReversedSliderOrder) (100.0 - percentSliderDisplay).roundDoubleValue(1)
        else percentSliderDisplay
    }

}
