/*
 * A card holder that inflates its card slots from layout_board and makes each slot selectable by
 * tap, reporting the slot's index.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.view.children
import com.melsaro.mindstudios.shortdeckoddscalculator.R
import org.jetbrains.anko.onClick

class BoardView : CardHolderView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : this(context, attributeSet, 0)
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        LayoutInflater
            .from(context)
            .inflate(R.layout.layout_board, this, true)

        initListeners()
    }

    private fun initListeners() {
        // This runs after inflation, so the children are the inflated card views. i is each slot's
        // layout index, passed to onCardClicked after that card becomes selected.
        children.forEachIndexed { i, card ->
            card.onClick {
                if (it != null) {
                    switchCard(it as CardView)
                    onCardClicked(i)
                }
            }
        }
    }
}
