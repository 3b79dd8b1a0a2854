/*
 * Shows a hand as card slots inflated from the hand layout into this CardHolderView.
 * setHandCardsResources puts the image for the hand's i-th card in child i. Tapping child i calls
 * switchCard on it and then onCardClicked(i).
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.view.children
import com.melsaro.mindstudios.shortdeckoddscalculator.R
import com.melsaro.mindstudios.shortdeckoddscalculator.mapper.CardResourceMapper
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Hand

class HandView : CardHolderView {

    /**
     * Unlike the attribute constructors, this one does not call init, so no layout is inflated and
     * no tap listeners are set.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int)
            : super(context, attributeSet, defStyleAttr) {
        init(context)
    }

    /**
     * Needs at least as many children as hand.currentCards, and each of those children must be a
     * CardView, or the cast fails. The drawable for a slot is found from the card's toString form.
     */
    fun setHandCardsResources(hand: Hand) {
        hand.currentCards.forEachIndexed { i, card ->
            (getChildAt(i) as CardView).cardResource =
                    CardResourceMapper.cardStringToResource(card.toString())
        }
    }

    private fun init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_hand, this, true)
        initListeners()
    }

    private fun initListeners() {
        // This must run after inflation, because the children exist only then. Each listener keeps
        // its own child's index.
        children.forEachIndexed { index, view ->
            view.setOnClickListener {
                switchCard(it as CardView)
                onCardClicked(index)
            }
        }
    }
}
