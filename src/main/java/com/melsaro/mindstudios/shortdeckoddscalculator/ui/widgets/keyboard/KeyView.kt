/*
 * An image key that carries the card it stands for as a string, read once from its XML attributes
 * when it is built from a layout. The keyboard compares this string with the text of chosen cards
 * to mark keys and to find free ones.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.keyboard

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

import com.melsaro.mindstudios.shortdeckoddscalculator.R

class KeyView : ImageView {

    var cardStringRepresentation: String = ""

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : this(context, attributeSet, 0)
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) :
            super(context, attributeSet, defStyleAttr) {

        init(context, attributeSet)
    }

    private fun init(context: Context, attributeSet: AttributeSet) {

        context.obtainStyledAttributes(attributeSet, R.styleable.KeyView).apply {

            // First attribute of the KeyView styleable holds the card's string form
            cardStringRepresentation = getString(0) ?: ""
        }.recycle()
    }
}
