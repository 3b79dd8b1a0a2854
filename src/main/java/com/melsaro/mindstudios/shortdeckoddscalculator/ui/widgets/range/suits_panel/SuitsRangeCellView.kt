/*
 * Custom cell view that shows either a pair of suit icons or a functional action control, chosen
 * by the range type read from XML attributes. The three-argument constructor reads the attributes
 * first and then inflates the layout, so init can branch on the type. Each state carries a
 * background drawable that the currentState setter applies. The suit icon variants are picked
 * separately by imageResourcesSetupForSuit, based on whether the cell is available. The selection
 * methods only move between SELECTED and UNSELECT, so NOT_AVAILABLE cells stay unchanged until
 * reset or a direct state assignment.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.range.suits_panel

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.melsaro.mindstudios.shortdeckoddscalculator.R
import com.melsaro.mindstudios.shortdeckoddscalculator.mapper.CardResourceMapper
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Suit
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.HandRangeSettings
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.RangeType

class SuitsRangeCellView : FrameLayout {

    /**
     * Each state maps to the background drawable that the currentState setter puts on the root
     * layout.
     */
    enum class State(val backgroundRes: Int) {
        NOT_AVAILABLE(R.drawable.built_in_range_unselected),
        SELECTED(R.drawable.suits_range_selected_background),
        UNSELECT(R.drawable.cell_range_same_faces)
    }

    private var textAction: String? = null
    var pairOfSuits: Pair<Suit, Suit> = Pair(Suit.NONE, Suit.NONE)
    var handRangeSettings = HandRangeSettings()
    /**
     * The setter looks up rootLayout, so it needs the layout inflated by init first. The initial
     * value bypasses the setter and applies no background, and a state change never refreshes the
     * suit icons.
     */
    var currentState: State = State.NOT_AVAILABLE
        set(value) {
            findViewById<ConstraintLayout>(R.id.rootLayout).background = context.getDrawable(value.backgroundRes)
            field = value
        }
    var type = RangeType.NONE

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initializeAttributes(attrs, context, defStyleAttr)
        init(context)
    }

    private fun initializeAttributes(attrs: AttributeSet, context: Context, defStyleAttr: Int) {
        val array = context.obtainStyledAttributes(
                attrs,
                R.styleable.SuitsRangeCellView,
                defStyleAttr,
                defStyleAttr
        )
        // Styleable indices: 0 = first suit, 1 = range type, 2 = second suit, 3 = action text
        val typeIndex = array.getInt(1, 3)
        textAction = array.getString(3)
        val firstSuitIndex = array.getInt(0, 0)
        val secondSuitIndex = array.getInt(2, 0)
        // Indices are used directly as enum ordinals, so a value outside the enum range throws.
        // When the range-type attribute is absent, index 3 is used.
        type = RangeType.values()[typeIndex]
        pairOfSuits = Suit.values()[firstSuitIndex] to  Suit.values()[secondSuitIndex]
        array.recycle()   
    }

    private fun init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.pair_suits_range_view, this, true)
        // A NONE type marks a functional cell. Every other type shows suit icons and starts
        // unavailable.
        if(type == RangeType.NONE) functionalViewsSetup() else {
            imageResourcesSetupForSuit()
            currentState = State.NOT_AVAILABLE
        }
    }

    private fun functionalViewsSetup() {
        currentState = State.UNSELECT
        findViewById<ImageView>(R.id.imgFirstSuit).visibility = View.GONE
        findViewById<ImageView>(R.id.imgSecondSuit).visibility = View.GONE
        // The action text is shown when the attribute is set. Otherwise the action image is shown.
        if (textAction != null) {
            findViewById<TextView>(R.id.textActionTv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.textActionTv).text = textAction
        } else {
            findViewById<ImageView>(R.id.imageActionIv).visibility = View.VISIBLE
        }
    }

    fun imageResourcesSetupForSuit() {
        // The result depends on the state at call time: available cells take the first drawable of
        // the mapper pair, and NOT_AVAILABLE cells take the second. Call this again after changing
        // availability.
        val isAvailable = currentState != State.NOT_AVAILABLE
        findViewById<ImageView>(R.id.imgFirstSuit).setImageResource(
                if(isAvailable)
                    CardResourceMapper.rangeSuitToResource(pairOfSuits.first).first
                else
                    CardResourceMapper.rangeSuitToResource(pairOfSuits.first).second
        )
        findViewById<ImageView>(R.id.imgSecondSuit).setImageResource(
                if(isAvailable)
                    CardResourceMapper.rangeSuitToResource(pairOfSuits.second).first
                else
                    CardResourceMapper.rangeSuitToResource(pairOfSuits.second).second
        )
    }

    /**
     * Toggles between the two selectable states, so SELECTED becomes UNSELECT and UNSELECT becomes
     * SELECTED. A NOT_AVAILABLE cell is left as it is.
     */
    fun changeSelectState() {
        if(currentState == State.NOT_AVAILABLE) return
        currentState = if (currentState == State.SELECTED) State.UNSELECT else State.SELECTED
    }

    fun selectSuit() {
        if(currentState == State.NOT_AVAILABLE) return
        currentState = State.SELECTED
    }

    fun unSelectSuit() {
        if(currentState == State.NOT_AVAILABLE) return
        currentState = State.UNSELECT
    }

    fun reset() {
        // The state is set before the icons are refreshed so that the unavailable drawables get
        // picked.
        currentState = State.NOT_AVAILABLE
        imageResourcesSetupForSuit()
    }

    fun isSelect() = currentState == State.SELECTED

    /**
     * Functional cells show no suits and start in UNSELECT, so the selection methods do act on
     * them.
     */
    fun isFunctionalCell() = type == RangeType.NONE
}
