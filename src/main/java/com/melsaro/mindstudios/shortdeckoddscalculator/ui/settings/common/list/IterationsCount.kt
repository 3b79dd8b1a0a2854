/*
 * Maps each accuracy choice to a multiplier and back, with a display label for each choice.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.settings.common.list

enum class IterationsCount(val value: Float) {
    UNLIMITED(20f),
    HALF_X(0.5f),
    X(1f),
    TWO_X(2f),
    FOUR_X(4f),
    TEN_X(10f);

    override fun toString(): String {
        // Matches on value, so UNLIMITED (20f) falls to the else branch and shows "Unlimited".
        return when(value) {
            0.5f -> "1/2X"
            1f -> "1X"
            2f -> "2X"
            4f -> "4X"
            10f -> "10X"
            else -> "Unlimited"
        }
    }

    companion object {
        fun fromFloat(value: Float): IterationsCount {
            for(it in values()){
                if(it.value == value)
                    return it
            }
            // A value no constant carries, such as 3f, falls back to X (1f).
            return X
        }
    }
}
