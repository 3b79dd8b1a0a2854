/*
 * Base for rows of CardView children in which at most one card is selected. Selecting a card lifts
 * it 8dp by animation, and unselecting drops it back. Subclasses call switchCard on taps, while
 * the CardHolder methods move the selection to neighbouring children by index.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets

import android.animation.ObjectAnimator
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import androidx.core.view.children
import org.jetbrains.anko.dip

abstract class CardHolderView : ConstraintLayout, CardHolder {

    /**
     * Receives the tapped card's index and does nothing by default.
     */
    var onCardClicked: (Int) -> Unit = {}

    /**
     * Built on first use and fixed after that, so it holds the children present at that moment.
     * Every child must be a CardView or the cast throws.
     */
    private val childCards by lazy {
        children
            .map { it as CardView }
            .toList()
    }
    /**
     * Null means nothing is selected, so the navigation methods return false or do nothing.
     */
    private var selectedCardView: CardView? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet)
            : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int)
            : super(context, attributeSet, defStyleAttr)

    override fun unselectCards() {
        selectedCardView?.let { unselectCard(it) }
        selectedCardView = null
    }

    override fun hasNext(): Boolean {
        return selectedCardView?.let {
            // For example, with four cards and the third selected, index 2 is below 3, so a next
            // card exists.
            childCards.indexOf(it) < childCount - 1
        } ?: false
    }

    override fun hasPrev(): Boolean {
        return selectedCardView?.let {
            childCards.indexOf(it) > 0
        } ?: false
    }

    override fun selectNext() {
        selectedCardView?.let {
            // Callers check hasNext first, because past the last child getChildAt yields null and
            // the cast fails.
            val nextCard = getChildAt(childCards.indexOf(it) + 1)
            switchCard(nextCard as CardView)
        }
    }

    override fun selectPrev() {
        selectedCardView?.let {
            val prevCard = getChildAt(childCards.indexOf(it) - 1)
            switchCard(prevCard as CardView)
        }
    }

    fun setCardResource(cardPosition: Int, cardResource: Int) {
        // cardPosition indexes the children in layout order.
        childCards[cardPosition].cardResource = cardResource
    }

    fun setSelectedCardResource(cardResource: Int) {
        selectedCardView?.cardResource = cardResource
    }

    protected fun switchCard(card: CardView) {
        // Tapping the already selected card leaves it raised instead of toggling it off.
        if (selectedCardView == card) return
        selectedCardView?.let { unselectCard(it) }
        selectCard(card)
    }

    private fun hideCard(card: View) {
        ObjectAnimator.ofFloat(card, "translationY", 0f)
            .apply {
                duration = 500
                start()
            }
    }

    private fun showCard(card: View) {
        ObjectAnimator.ofFloat(card, "translationY", -context.dip(8).toFloat())
            .apply {
                duration = 500
                start()
            }
    }

    private fun selectCard(card: CardView) {
        selectedCardView = card
        showCard(card)
        card.isSelected = true
    }

    private fun unselectCard(card: CardView) {
        hideCard(card)
        card.isSelected = false
    }
}
