/*
 * Holds mutable range-screen options: three flags and a combo display type that defaults to NONE.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range

import com.melsaro.mindstudios.shortdeckoddscalculator.R

class HandRangeSettings {

    var isCardRemovalEffect = false
    var isReverseModeSlider = false
    var isAutoAddCell = true
    var typeComboRepresentation: ComboRepresentationType = ComboRepresentationType.NONE

    /**
     * Each display type carries a string resource id for its label.
     */
    enum class ComboRepresentationType(val nameRes: Int) {
        COMBO_COUNTS(R.string.combo_counts), WEIGHTS(R.string.weights), NONE(R.string.text_none)
    }

}
