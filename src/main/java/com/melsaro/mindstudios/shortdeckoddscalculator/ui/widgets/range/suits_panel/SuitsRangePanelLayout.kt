/*
 * A grid of suit-pair cells, inflated from a layout, that reports taps to a SuitsRangeAction
 * listener and repaints its cells from a list of Range objects. Initialisation splits the children
 * into function buttons and suit cells, wires click handling by view id, and groups each suit
 * cell's pair by RangeType. onSelectRanges and updateSelectedSuits store the ranges, and
 * bindRanges then marks every suit cell as selected, unselected or not available. applySettings
 * replaces the settings and redraws only once ranges has been set.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.range.suits_panel

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.GridLayout
import androidx.core.view.children
import com.melsaro.mindstudios.shortdeckoddscalculator.R
import com.melsaro.mindstudios.shortdeckoddscalculator.data.repository.HandRangeRepository
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Suit
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.HandRangeSettings
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.Range
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.RangeType
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.range.suits_panel.SuitsRangeCellView.State
import org.jetbrains.anko.onClick
import org.koin.core.KoinComponent
import org.koin.core.inject

class SuitsRangePanelLayout : GridLayout, KoinComponent {

    var suitRangeBoardAction: SuitsRangeAction? = null
    /**
     * Stays unset until onSelectRanges runs, which is why applySettings checks isInitialized
     * before reading it.
     */
    private lateinit var ranges: List<Range>

    /**
     * Built once in init and returned as the same mutable map by getSuitsMap, so callers see and
     * can change this instance.
     */
    private val mapPairOfSuits: MutableMap<RangeType, MutableList<Pair<Suit, Suit>>> = mutableMapOf<RangeType, MutableList<Pair<Suit, Suit>>>()

    private lateinit var childViews: List<SuitsRangeCellView>

    private lateinit var suitViews: List<SuitsRangeCellView>

    private val handRangeRepository: HandRangeRepository by inject()

    var handRangeSettings = HandRangeSettings()

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.range_suits_layout, this, true)
        // Every inflated child is cast to SuitsRangeCellView, so the layout must hold only that
        // view type or inflation fails with a ClassCastException.
        childViews = children.map { it as SuitsRangeCellView }.toList()

        suitViews = childViews.filter { !it.isFunctionalCell() }

        // The four function ids go to the listener or the add and remove helpers, and any other
        // cell toggles its own selection.
        childViews.forEach { cellSuitView ->
            cellSuitView.onClick {
                when (cellSuitView.id) {
                    R.id.addBtn -> addRanges()
                    R.id.removeBtn -> removeRanges()
                    R.id.weightedArithmeticBtn -> {
                        suitRangeBoardAction?.selectWeightedArithmetic()
                    }
                    R.id.doneBtn -> {
                        suitRangeBoardAction?.onDone()
                    }
                    else -> onItemCellSelect(it as SuitsRangeCellView)
                }
            }
        }

        suitViews.forEach {
            if (mapPairOfSuits.containsKey(it.type)) {
                mapPairOfSuits[it.type]?.add(it.pairOfSuits)
            } else if(!mapPairOfSuits.containsKey(it.type)) {
                mapPairOfSuits[it.type] = mutableListOf<Pair<Suit, Suit>>().apply {
                    add(it.pairOfSuits)
                }
            }
        }
    }

    internal fun addRanges() {
        // With auto-add on, the add button does nothing, because updateSelectedSuits already calls
        // onAddRange after each rebind.
        if (handRangeSettings.isAutoAddCell) return
        suitRangeBoardAction?.onAddRange()
        selectAll()
    }

    internal fun removeRanges() {
        suitRangeBoardAction?.onRemoveRange()
        unSelectAll()
    }

    private fun selectAll() {
        suitViews.forEach {
            it.selectSuit()
        }
    }

    private fun unSelectAll() {
        suitViews.forEach {
            it.unSelectSuit()
        }
    }

    internal fun onItemCellSelect(suitsRangeCellView: SuitsRangeCellView) {
        // The state is toggled first, so isSelect passes the new state to the listener.
        suitsRangeCellView.changeSelectState()
        suitRangeBoardAction?.onSelectSuitsForRangeType(suitsRangeCellView.isSelect(), suitsRangeCellView.pairOfSuits)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val parentWidth = MeasureSpec.getSize(widthMeasureSpec)
        val parentHeight = MeasureSpec.getSize(heightMeasureSpec)

        // Every child gets an equal cell of the grid, minus its margins
        if (childCount - 1 >= 0) {
            for (index in 0..(childCount - 1)) {
                val child = getChildAt(index)

                val layoutParams = (child.layoutParams as GridLayout.LayoutParams)
                // For example, parentWidth 600, columnCount 4 and margins 5 + 5 give an exact
                // width of 140 for each child.
                val width = parentWidth / columnCount - (layoutParams.leftMargin + layoutParams.rightMargin)
                val height = parentHeight / rowCount - (layoutParams.topMargin + layoutParams.bottomMargin)

                child.measure(
                        MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                )
            }
        }

        // The panel takes the raw sizes from the parent specs whatever their measure mode is.
        setMeasuredDimension(parentWidth, parentHeight)
    }

    fun updateSelectedSuits(ranges: List<Range>) {
        onSelectRanges(ranges)
        if (handRangeSettings.isAutoAddCell) {
            suitRangeBoardAction?.onAddRange()
        }
    }

    fun onSelectRanges(ranges: List<Range>) {
        this.ranges = ranges

        bindRanges(ranges)
    }

    private fun bindRanges(rangeList: List<Range>) {
        // With the card removal effect on, only pairs left open by the repository's cards in play
        // count as available; otherwise each range's full pair list counts.
        val availableSuits = if (handRangeSettings.isCardRemovalEffect) {
            rangeList.map { it.getAvailableSuits(handRangeRepository.getCardsInPlay()) }.flatten()
        } else {
            rangeList.map { it.availableListOfSuitPairs }.flatten()
        }
        val addedSuits = rangeList.map { getSelectedPairs(it) }.flatten()

        // A pair is shown selected only if it is both added and still available, so a blocked pair
        // never shows as selected.
        var removeSuits = addedSuits.filter { availableSuits.contains(it) }

        suitViews.forEach {
            // The order of the checks sets precedence: a pair that is both added and available is
            // SELECTED, an available pair that is not added is UNSELECT, and every other pair is
            // NOT_AVAILABLE.
            it.currentState = when {
                removeSuits.contains(it.pairOfSuits) -> State.SELECTED
                availableSuits.contains(it.pairOfSuits) -> State.UNSELECT
                else -> State.NOT_AVAILABLE
            }

            it.imageResourcesSetupForSuit()
        }
    }

    private fun getSelectedPairs(range: Range): List<Pair<Suit, Suit>> =
            if (!handRangeSettings.isAutoAddCell || !range.addedListOfSuitPairs.isEmpty()) {
                range.addedListOfSuitPairs
            } else {
                range.availableListOfSuitPairs
            }

    fun reset() {
        suitViews.forEach {
            it.reset()
        }
    }

    fun getSuitsMap(): Map<RangeType, MutableList<Pair<Suit, Suit>>> {
        return mapPairOfSuits
    }

    fun applySettings(handRangeSettings: HandRangeSettings) {
        this.handRangeSettings = handRangeSettings

        // Before any ranges are bound, or when the list is empty, the new settings are only stored
        // and the cells keep their current look.
        if (this::ranges.isInitialized && ranges.isNotEmpty()) {
            bindRanges(ranges)
        }
    }
}
