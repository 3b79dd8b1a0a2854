/*
 * An image view showing a card drawable that redraws whenever cardResource is assigned, starting
 * from the empty-card drawable.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.melsaro.mindstudios.shortdeckoddscalculator.R

class CardView : ImageView {

    var cardResource = R.drawable.selector_empty_card
        set(value) {
            field = value
            setImageResource(field)
        }

    constructor(context: Context) : super(context) {
        init()
    }
    constructor(context: Context, attributeSet: AttributeSet) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int)
            : super(context, attributeSet, defStyleAttr) {
        init()
    }

    /**
     * The property setter does not run for the initial value, so init applies that value by hand.
     */
    private fun init() {
        setImageResource(cardResource)
    }
}
