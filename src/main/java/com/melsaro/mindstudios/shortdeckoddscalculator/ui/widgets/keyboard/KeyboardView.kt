/*
 * A grid keyboard of card keys plus range, delete, hide and random buttons, inflated from a layout
 * and wired to a KeyAction listener. Key clicks go to the listener, and card clicks pass only when
 * the key is not already in use. Assigning selectedCards or deadCards redraws the keys by matching
 * each key's card string against the cards' text. The random button and getNotSelectedCards use
 * the same two sets to find keys that are still free.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.keyboard

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.GridLayout
import android.widget.ImageView

import androidx.core.view.children

import com.melsaro.mindstudios.shortdeckoddscalculator.R
import com.melsaro.mindstudios.shortdeckoddscalculator.extensions.onDebounceClick
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Card

import org.jetbrains.anko.image
import org.jetbrains.anko.onClick

class KeyboardView : GridLayout {

    var keyActionListener: KeyAction? = null

    /**
     * A live sequence over the inner grid's children, so each pass reads the current children;
     * selectCards casts every one to KeyView.
     */
    private lateinit var keyViews: Sequence<View>

    var selectedCards: MutableSet<Card> = mutableSetOf()
        set(value) {
            // Empty cards are dropped and the set is copied before the keys are redrawn, so
            // changes only show through a setter call.
            field = value.filter(Card::isNotEmpty).toMutableSet()
            selectCards()
        }
    var deadCards: MutableSet<Card> = mutableSetOf()
        set(value) {
            field = value.filter(Card::isNotEmpty).toMutableSet()
            selectCards()
        }

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : this(context, attributeSet, 0)
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) :
            super(context, attributeSet, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        // The layout is attached to this view, and its first child must be the GridLayout holding
        // the keys.
        LayoutInflater.from(context).inflate(R.layout.layout_keyboard, this, true)
        isClickable = true
        keyViews = (getChildAt(0) as GridLayout).children
        initListeners()
        setEnabledHandRangeButton(false)
    }

    private fun initListeners() {
        keyViews.forEach { view ->
            if (view.id == R.id.rangeBtn) {
                // Range clicks are debounced, while all other keys use a plain click.
                view.onDebounceClick { keyActionListener?.onRangeClick() }
            } else {
                view.onClick {
                    when (view.id) {
                        R.id.deleteBtn -> keyActionListener?.onDeleteClick()
                        R.id.hideKeyboardBtn -> keyActionListener?.onHideKeyboardClick()
                        R.id.randomBtn -> {
                            // Picks a random free key, and when every card is used no callback
                            // fires.
                            getNotSelectedCards()
                                .takeIf { it.isNotEmpty() }
                                ?.let { cards ->
                                    keyActionListener?.onCardSelect(cards.random())
                                }
                        }
                        else -> {
                            // Selected or dead keys are ignored, so a card already in use can't be
                            // chosen again.
                            if (!view.isSelected && !view.isActivated) {
                                keyActionListener?.onCardSelect(view as KeyView)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun unselectAllCards() {
        keyViews.forEach {
            it.isSelected = false
            it.isActivated = false
        }
    }

    private fun selectCards() {
        val selectCardsStrings = selectedCards.map { it.toString() }
        val deadCardsString = deadCards.map { it.toString() }
        // Both states are cleared first so that cards removed from the sets lose their marks.
        unselectAllCards()
        selectedCards.forEach { card ->
            keyViews.forEach {
                it.isSelected = selectCardsStrings.contains((it as KeyView).cardStringRepresentation)
            }
        }
        // Dead cards are shown as activated instead of selected
        for (i in 0 until deadCards.size) {
            keyViews.forEach {
                it as KeyView
                if (deadCardsString.contains(it.cardStringRepresentation)) {
                    it.isSelected = false
                    // The dead pass runs last, so a card in both sets ends up activated, not
                    // selected.
                    it.isActivated = true
                }
            }
        }
    }

    /**
     * Keys with an empty card string, such as ones without the attribute, are left out along with
     * every selected or dead card.
     */
    internal fun getNotSelectedCards(): List<KeyView> {
        val selectCardsStrings = selectedCards.map { it.toString() }
            .toMutableList().apply { addAll(deadCards.map { it.toString() }) }

        return keyViews
            .filter {
                it as KeyView

                it.cardStringRepresentation.isNotEmpty() && !selectCardsStrings.contains(it.cardStringRepresentation)
            }
            .map { it as KeyView }
            .toList()
    }

    fun setEnabledHandRangeButton(isEnable: Boolean) {
        keyViews.firstOrNull { it.id == R.id.rangeBtn }?.apply {
            isClickable = isEnable
            // A disabled range button is tinted gray
            (this as ImageView).image.apply {
                if (isEnable) {
                    // A null drawable is skipped, and clearing the filter restores the key's own
                    // colors.
                    this?.colorFilter = null
                } else {
                    this?.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY)
                }
            }
        }
    }
}
