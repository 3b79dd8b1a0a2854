// Stand-in for com.github.stephenvinouze:materialnumberpickercore, which no registry serves: the
// platform NumberPicker, with its range and value taken from the layout's attributes.
package com.github.stephenvinouze.materialnumberpickercore

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker
import com.melsaro.mindstudios.shortdeckoddscalculator.R

class MaterialNumberPicker(context: Context, attributeSet: AttributeSet) : NumberPicker(context, attributeSet) {
    init {
        context.obtainStyledAttributes(attributeSet, R.styleable.MaterialNumberPicker).apply {
            minValue = getInt(R.styleable.MaterialNumberPicker_pickerMinValue, 0)
            maxValue = getInt(R.styleable.MaterialNumberPicker_pickerMaxValue, 0)
            value = getInt(R.styleable.MaterialNumberPicker_pickerValue, minValue)
        }.recycle()
    }
}
