/*
 * A 9×9 grid of inflated text cells that turns touches into range selections and draws each
 * range's state. Touches are taken from the children, matched to a cell index by hit-testing, and
 * passed to the injected presenter. The presenter calls back through the view methods to build or
 * restyle cells, and results go out through the optional rangeAction listener. init must run
 * first: it attaches the MVP delegate under the parent delegate, which injects boardPresenter
 * before bindData is called. Cell indexes are shared between the presenter's range list and the
 * child order.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.range.board

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.GridLayout
import android.widget.TextView

import androidx.core.view.children

import com.arellomobile.mvp.MvpDelegate
import com.arellomobile.mvp.presenter.InjectPresenter
import com.melsaro.mindstudios.shortdeckoddscalculator.R
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Suit
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.DEFAULT_ARITHMETIC_WEIGHT
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.HandRangeSettings
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.Range
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.RangeType
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.ShortcutRange

class RangeBoardLayout : GridLayout, RangeBoardView {

    @JvmOverloads constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int = 0)
            : super(context, attributeSet, defStyleAttr)

    constructor(context: Context) : super(context)

    private var mParentDelegate: MvpDelegate<*>? = null
    private var mMvpDelegate: MvpDelegate<RangeBoardLayout>? = null

    /**
     * Last motion action handled over a cell; onTouchEventUp reads it to tell whether a drag was
     * still going. Null until the first touch lands on a cell.
     */
    private var currentTouchMask: Int? = null

    /**
     * Optional host listener; while it is null, every notification below is dropped.
     */
    var rangeAction: RangeBoardAction? = null

    @InjectPresenter
    lateinit var boardPresenter: RangeBoardPresenter

    fun init(parentDelegate: MvpDelegate<*>,
             selectedRanges: List<Range>,
             allSuitsPairList: Map<RangeType, List<Pair<Suit, Suit>>>) {
        // Grid size is fixed before any cells exist, so cells added later flow row by row into
        // nine columns.
        rowCount = BOARD_SIZE
        columnCount = BOARD_SIZE

        // Must be stored before mvpDelegate is first read, because the getter passes it to
        // setParentDelegate only when it creates the delegate.
        mParentDelegate = parentDelegate
        // onCreate injects boardPresenter; reading the lateinit field before this throws. onAttach
        // then connects this view to the presenter.
        mvpDelegate.onCreate()
        mvpDelegate.onAttach()

        boardPresenter.bindData(
            selectedRanges, allSuitsPairList
        )

    }

    /**
     * Claims every gesture so the cells never get touches; this view's onTouchEvent handles all of
     * them.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = true

    override fun onTouchEvent(motionEvent: MotionEvent): Boolean {

        // Touches in the margins between cells or outside the grid hit no child and are refused. A
        // refused ACTION_DOWN means the rest of that gesture is not delivered here.
        val targetView = findChildByCoordinates(motionEvent.x, motionEvent.y)
        val position = children.toList().indexOf(targetView)

        if (targetView == null || position == -1) return false

        // Stored only for events over a cell, so a drag that ends in a gap leaves ACTION_MOVE here
        // for onTouchEventUp.
        currentTouchMask = motionEvent.action

        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                // The host is told of the tap before the presenter changes the selection.
                rangeAction?.onRangeTap()
                boardPresenter.selectWithTap(position)
            }
            MotionEvent.ACTION_MOVE -> boardPresenter.selectWithMove(position)
            MotionEvent.ACTION_UP -> {
                // Reports the whole current selection once the finger lifts over a cell.
                onSelectedRangesSuccess()
            }
        }

        return true
    }

    // Finishes a drag selection whose ACTION_UP happened outside of any cell
    fun onTouchEventUp() {
        // Acts only when the last cell event was a move. Setting ACTION_UP afterwards stops a
        // repeated call from reporting the same selection twice.
        if (currentTouchMask == MotionEvent.ACTION_MOVE) {
            onSelectedRangesSuccess()
            currentTouchMask = MotionEvent.ACTION_UP
        }
    }

    /**
     * Inflates one cell per range in list order, so each child index matches the range position
     * that touch handling and onUpdateChildCell use.
     */
    override fun setupBoardView(rangeList: MutableList<Range>) {
        val vi = LayoutInflater.from(context)

        rangeList.forEach { range ->
            val childCellTV = vi.inflate(
                R.layout.range_cell_layout,
                this, false
            ) as TextView

            setupChildCell(childCellTV, range)
            addView(childCellTV)
        }
    }

    override fun onSelectedRangesSuccess() {
        rangeAction?.onRangesSelected(boardPresenter.getSelectedRanges())
    }

    /**
     * Clears only the views' selected flag and leaves the ranges alone, so a later redraw puts
     * back range.isSelected.
     */
    override fun unSelectAll() {
        children.toList()
            .filter { it.isSelected }
            .forEach {
                it.isSelected = false
            }
    }

    override fun onUpdateChildCell(range: Range, position: Int) {
        // position must be a valid child index holding a TextView; otherwise the cast throws.
        val childCellTV = getChildAt(position) as TextView
        setupChildCell(childCellTV, range)
    }

    override fun onUpdateAllCells(rangeList: List<Range>) {
        // rangeList must not be longer than the number of cells.
        rangeList.forEachIndexed { index, range ->
            val childCellTV = getChildAt(index) as TextView
            setupChildCell(childCellTV, range)
        }
    }

    override fun recalculateGeneralCount() {
        rangeAction?.onRecalculateGeneralCount()
    }

    override fun onSelectShortcutSuccess() {
        rangeAction?.onSelectShortcutSuccess()
    }

    override fun onSelectSliderSuccess(selectedRanges: List<Range>) {
        rangeAction?.onSelectSliderSuccess(selectedRanges)
    }

    override fun onAddedRangeChange(addedListOfRange: List<Range>) {
        rangeAction?.onAddedRangeChange(addedListOfRange)
    }

    private fun setupChildCell(childCellTv: TextView, range: Range) {

        // All-suit and part-suit ranges get their own backgrounds, with a weight variant whenever
        // the percent differs from the default. Any other add state uses the range type's
        // background. For example, a SUIT_ADD range with a non-default weight gets
        // cell_range_part_suits_selector_weight.
        val bgPointRes = when (range.addState) {
            Range.AddState.ALL_SUIT_ADD -> {
                if (range.weightedArithmeticAveragePercent == DEFAULT_ARITHMETIC_WEIGHT) {
                    R.drawable.cell_range_all_suits_selector
                } else {
                    R.drawable.cell_range_all_suits_selector_weight
                }
            }
            Range.AddState.SUIT_ADD -> {
                if (range.weightedArithmeticAveragePercent == DEFAULT_ARITHMETIC_WEIGHT) {
                    R.drawable.cell_range_part_suits_selector
                } else {
                    R.drawable.cell_range_part_suits_selector_weight
                }
            }
            else -> range.type.backgroundRes
        }

        childCellTv.setBackgroundResource(bgPointRes)

        // The selected flag and text are set every time, so one call fully redraws the cell from
        // its range.
        childCellTv.isSelected = range.isSelected
        childCellTv.text = boardPresenter.getTextRange(range)
    }

    private fun findChildByCoordinates(x: Float, y: Float): View? {
        // Returns the first child whose bounds hold the point, or null when the point falls in a
        // gap.
        return children.toList().firstOrNull { child ->
            isPositionInChildView(child, x, y)
        }
    }

    /**
     * Reused by every hit test, so no arrays are allocated per touch event.
     */
    private val invMatrix = Matrix()
    private val sPoint = FloatArray(2)

    // Maps the point into the child's local coordinates, honouring its transformation matrix
    private fun isPositionInChildView(child: View, x: Float, y: Float): Boolean {
        // Moves from board coordinates to the child's origin. For example, x=130, scrollX=0 and
        // child.left=120 give a local x of 10.
        sPoint[0] = x + scrollX - child.left
        sPoint[1] = y + scrollY - child.top

        val matrix = child.matrix
        // Undoing the child's translation, scale or rotation lets a transformed cell be hit where
        // it is drawn.
        if (!matrix.isIdentity) {
            matrix.invert(invMatrix)
            invMatrix.mapPoints(sPoint)
        }

        // Bounds are half-open: the right and bottom edges belong to the next cell.
        return sPoint[0] >= 0 && sPoint[1] >= 0
                && sPoint[0] < child.width && sPoint[1] < child.height
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        // The spec sizes are used whatever their mode, so the board takes all the space it is
        // offered.
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        val count = childCount
        for (i in 0 until count) {
            val view = getChildAt(i)
            val flp = view.layoutParams as GridLayout.LayoutParams

            // Each cell gets one ninth of the board minus its own margins. For example, 900 px
            // wide with 4 px side margins gives 100 - 8 = 92 px; integer division drops any
            // remainder.
            val childWidth = (widthSize / BOARD_SIZE) - (flp.leftMargin + flp.rightMargin)
            val childHeight = (heightSize / BOARD_SIZE) - (flp.topMargin + flp.bottomMargin)

            view.measure(
                MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY)
            )
        }

        // Skips GridLayout's own measuring and reports exactly the given size.
        setMeasuredDimension(widthSize, heightSize)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Mirrors the onCreate and onAttach calls in init. Nothing reattaches on a later attach to
        // a window, so a reused board needs init again.
        mvpDelegate.onSaveInstanceState()
        mvpDelegate.onDetach()
    }

    /**
     * Created once, on first read, and keyed under the parent delegate by this view's id as a
     * string. The id is read only at that moment.
     */
    private val mvpDelegate: MvpDelegate<RangeBoardLayout>
        get() {

            if (mMvpDelegate != null) {
                return mMvpDelegate!!
            }

            mMvpDelegate = MvpDelegate(this)
            mMvpDelegate!!.setParentDelegate(mParentDelegate, id.toString())

            return mMvpDelegate!!
        }

    /**
     * These public entry points only forward to the presenter, so they need init to have run
     * first.
     */
    fun setShortcutRange(shortcutRange: ShortcutRange) {
        boardPresenter.selectWithShortcut(shortcutRange)
    }

    fun addRange() {
        boardPresenter.addRange()
    }

    fun removeRange() {
        boardPresenter.removeRange()
    }

    fun onSliderFillRanges(progress: Double, isReversedSliderOrder: Boolean) {
        boardPresenter.selectWithProgress(progress, isReversedSliderOrder)
    }

    fun onSuitSelected(isSelected: Boolean, pairOfSuits: Pair<Suit, Suit>) {
        boardPresenter.onSuitSelected(isSelected, pairOfSuits)
    }

    fun reset() {
        boardPresenter.resetAll()
    }

    fun onWeightedArithmeticApply(percent: Int) {
        boardPresenter.weightedArithmeticApply(percent)
    }

    fun applySettings(handRangeSettings: HandRangeSettings) {
        boardPresenter.applySettings(handRangeSettings)
    }

    fun addRangeShortcut() {
        boardPresenter.addGroupRange()
    }

    /**
     * Works like onUpdateAllCells but copies the children list on each step. An index past the
     * last cell throws.
     */
    fun updateRanges(allListOfRange: List<Range>) {
        allListOfRange.forEachIndexed { index, range ->
            val tv = children.toList()[index] as TextView
            setupChildCell(tv, range)
        }
    }

    companion object {
        /**
         * The grid has 9 rows and 9 columns, and onMeasure divides the board's width and height by
         * this value.
         */
        private const val BOARD_SIZE = 9
    }

}
