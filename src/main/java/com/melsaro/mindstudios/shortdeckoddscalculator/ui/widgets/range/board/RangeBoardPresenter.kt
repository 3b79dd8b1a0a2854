/*
 * Drives a poker hand-range grid: it marks cells as selected by tap, drag, shortcut or slider,
 * adds or removes suit combinations on the selected ranges, and tells the view which cells to
 * redraw. All range objects live in the injected HandRangeRepository, and a cell's board position
 * is the index of its range in getAllListOfRange(). Most actions clear the previous selection,
 * change flags on the affected ranges and then call onUpdateChildCell for each one. bindData must
 * run before any selection call, and applySettings before addRange has any effect, since a null
 * handRangeSettings makes addRange do nothing.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.range.board

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.RelativeSizeSpan

import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.melsaro.mindstudios.shortdeckoddscalculator.data.repository.HandRangeRepository
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Suit
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.DEFAULT_ARITHMETIC_WEIGHT
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.HandRangeSettings
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.Range
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.RangeType
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.ShortcutRange

import java.text.DecimalFormat

import org.koin.core.KoinComponent
import org.koin.core.inject

const val DEFAULT_FACES_COUNT = 9
/**
 * Matches the -1 that indexOfFirst returns when no range is selected, so that result can be
 * compared with it directly.
 */
const val NO_POSITION = -1

@InjectViewState
class RangeBoardPresenter : MvpPresenter<RangeBoardView>(), SelectedBehavior, KoinComponent {

    private val handRangeRepository: HandRangeRepository by inject()
    private var handRangeSettings: HandRangeSettings? = null
    private val decimalFormat: DecimalFormat = DecimalFormat("#.##")
    /**
     * Index distances used by moveToNextCell to jump from a cell to the next one of the same range
     * type.
     */
    companion object BoardStepValues {
        const val COUNT_ALL_STEPS = 80
        const val COUNT_SAME_SUITS_STEP = 1
        const val COUNT_OFF_SUIT_STEP = 9
        const val COUNT_SAME_FACES_STEP = 10
    }

    /**
     * Board index of the last tapped or added cell, or NO_POSITION; addSingleRange, removeRange
     * and moveToNextCell read and advance it.
     */
    private var lastSelectPosition = NO_POSITION
    private var boardSelectedState: BoardSelectedState = BoardSelectedState.SINGLE_CELL
    private val selectedRangeHelper = SelectedRangeHelper()
    private var mapPairOfSuits: Map<RangeType, List<Pair<Suit, Suit>>> = mutableMapOf()


    enum class BoardSelectedState{ SINGLE_CELL, GROUP_CELL }

    /**
     * Stores the given ranges as the added ones, lets every range set its suits from the suit-pair
     * map, then hands the view a new mutable list holding the same range objects.
     */
    fun bindData(selectedRanges: List<Range>, mapPairOfSuits: Map<RangeType, List<Pair<Suit, Suit>>>) {
        this.mapPairOfSuits = mapPairOfSuits
        handRangeRepository.setAddedListOfRanges(selectedRanges)
        handRangeRepository.getAllListOfRange().forEach { range ->
            range.setAllSuits(mapPairOfSuits)
        }

        viewState.setupBoardView(handRangeRepository.getAllListOfRange().toMutableList())
    }

    /**
     * Clears the selection flag on every range the repository still reports as selected.
     */
    override fun onDestroy() {
        super.onDestroy()
        handRangeRepository.getSelectedListOfRange().forEach { range ->
            range.isSelected = false
        }
    }

    // Single push
    override fun selectWithTap(newPosition: Int) {
        // The tap position is stored in the helper, which selectWithMove then asks for the
        // positions to select.
        boardSelectedState = BoardSelectedState.SINGLE_CELL
        selectedRangeHelper.startTapCellPosition = newPosition
        // Deselects and redraws the old selection before the tapped cell is marked, so exactly one
        // cell ends up selected.
        unSelectAll()
        val range = handRangeRepository.getAllListOfRange()[newPosition].also { it.isSelected = true }
        viewState.onUpdateChildCell(range, newPosition)
        lastSelectPosition = newPosition
    }

    // Group select
    override fun selectWithMove(position: Int) {
        boardSelectedState = BoardSelectedState.GROUP_CELL
        // Positions are computed first, then the old selection is cleared, then each returned
        // position is marked and redrawn.
        selectedRangeHelper.calculateSelectedPositionsWithMove(position)
            .also { unSelectAll() }
            .forEach { currentPosition ->
                handRangeRepository.getAllListOfRange()[currentPosition].also { it.isSelected = true }
                    .also { viewState.onUpdateChildCell(it, currentPosition) }
            }
    }

    // Shortcuts select
    override fun selectWithShortcut(shortcutRange: ShortcutRange) {
        boardSelectedState = BoardSelectedState.GROUP_CELL
        unSelectAll()
        // Titles with no matching range are skipped; a deselecting shortcut also clears the
        // range's suits, not just its flag.
        shortcutRange.listOfRangeTitles.forEach { title ->
            handRangeRepository.getAllListOfRange().find { it.title == title }?.let { range ->
                handRangeRepository.getAllListOfRange().indexOf(range).also { indexOfRange ->
                    range.isSelected = shortcutRange.isSelected
                    if (!shortcutRange.isSelected) range.clear()
                    viewState.onUpdateChildCell(range, indexOfRange)
                }
            }
        }
    }

    // Select by slider
    override fun selectWithProgress(
        currentProgress: Double,
        isReversedSliderOrder: Boolean
    ) {
        boardSelectedState = BoardSelectedState.GROUP_CELL
        // Slider entries whose percent is at or below the progress are chosen by title; every
        // range is then selected or deselected against that list, e.g. progress 10 selects all
        // entries with a slider percent up to 10.
        handRangeRepository.getSliderListOfOrder(isReversedSliderOrder)
            .filter { it.getPercentSlider(isReversedSliderOrder) <= currentProgress }
            .map { it.rangeTitle }
            .also { selectedOrderingRanges ->
                handRangeRepository.getAllListOfRange().forEach { range ->
                    range.isSelected = selectedOrderingRanges.contains(range.title)
                    // With auto-add on, the slider also adds or removes: chosen ranges get every
                    // available suit pair and ALL_SUIT_ADD, the rest get an empty list and
                    // NO_ADDED.
                    handRangeSettings?.also { settings ->
                        if (settings.isAutoAddCell) {
                            range.addState = if (selectedOrderingRanges.contains(range.title)) {
                                Range.AddState.ALL_SUIT_ADD
                            } else {
                                Range.AddState.NO_ADDED
                            }
                            range.addedListOfSuitPairs = if (range.addState == Range.AddState.ALL_SUIT_ADD)
                                range.type.availableListOfSuitPairs.toMutableList() else mutableListOf()
                            range.updateRangeCards()
                        }
                    }
                }
                // All cells are redrawn at once here because every range's flags may have changed.
                viewState.onUpdateAllCells(handRangeRepository.getAllListOfRange())
                // Auto adding behavior
                if (handRangeSettings?.isAutoAddCell == true) {
                    viewState.onSelectSliderSuccess(getSelectedRanges())
                    viewState.recalculateGeneralCount()
                } else {
                    viewState.onSelectedRangesSuccess()
                }
            }
    }

    /**
     * Clears both selected and added ranges and redraws each at its board index.
     */
    override fun resetAll() {
        handRangeRepository.getSelectedAndAddedListOfRange().forEach { range ->
            handRangeRepository.getAllListOfRange().indexOf(range).also { indexOf ->
                range.clearWithSelectedStateReset()
                viewState.onUpdateChildCell(range, indexOf)
            }
        }
    }

    /**
     * Runs over the ranges selected before the call, unselecting and redrawing each one.
     */
    private fun unSelectAll() = handRangeRepository.getSelectedListOfRange().forEach { range ->
        range.unselect()
        handRangeRepository.getAllListOfRange().indexOf(range).also { indexOf ->
            viewState.onUpdateChildCell(range, indexOf)
        }
    }

    fun getSelectedRanges() = handRangeRepository.getSelectedListOfRange()

    fun onSuitSelected(isAddSuits: Boolean, pairOfSuits: Pair<Suit, Suit>) {
        onGroupSuitSelectedCell(isAddSuits, pairOfSuits)
    }

    /**
     * Only selected ranges whose type offers this suit pair, or that are off-suit, are changed;
     * the final call redraws every selected cell again without clearing them.
     */
    private fun onGroupSuitSelectedCell(isSelected: Boolean, pairOfSuits: Pair<Suit, Suit>) {
        handRangeRepository.getSelectedListOfRange()
            .filter {
                it.type.availableListOfSuitPairs.contains(pairOfSuits) || it.isOffSuitType(it.type)
            }
            .forEach { range ->
                range.updateSuits(isSelected, pairOfSuits)
                handRangeRepository.getAllListOfRange().indexOf(range).also { indexOf ->
                    viewState.onUpdateChildCell(range, indexOf)
                }
            }
        onAddOrRemoveView(true)
    }

    private fun onSingleSuitSelectCell(isSelected: Boolean, pairOfSuits: Pair<Suit, Suit>) {
        // Returns early so that first() below is only called when at least one range is selected.
        if (handRangeRepository.getSelectedListOfRange().isEmpty()) return
        handRangeRepository.getAllListOfRange().first { it.isSelected }.also { range ->
            range.updateSuits(isSelected, pairOfSuits)
            handRangeRepository.getAllListOfRange().indexOf(range).also { indexOf ->
                viewState.onUpdateChildCell(range, indexOf)
            }
        }
    }

    fun addRange() {
        // More than one selected range means a group add; one or none takes the single-cell path.
        boardSelectedState =
            if (handRangeRepository.getSelectedListOfRange().size > 1) BoardSelectedState.GROUP_CELL else BoardSelectedState.SINGLE_CELL
        when (handRangeSettings?.isAutoAddCell) {
            true -> autoAddRange()
            null -> {}
            false -> {
                viewState.onSelectedRangesSuccess()
                when (boardSelectedState) {
                    BoardSelectedState.SINGLE_CELL -> addSingleRange()
                    BoardSelectedState.GROUP_CELL -> addGroupRange()
                }
            }
        }
    }

    /**
     * Selecting with nothing selected also takes the remove path, because all() is true on an
     * empty list.
     */
    private fun autoAddRange() {
        // Everything selected is already added, so the tap removes it
        if (handRangeRepository.getSelectedListOfRange().all { it.addState != Range.AddState.NO_ADDED }) {
            removeRange()
        } else {
            when (boardSelectedState) {
                BoardSelectedState.SINGLE_CELL -> addSingleRange()
                BoardSelectedState.GROUP_CELL -> addGroupRange()
            }
        }
    }

    /**
     * Each selected range sets its own suits before the selected cells are redrawn and the view
     * gets the new added list.
     */
    fun addGroupRange() {
        handRangeRepository.getSelectedListOfRange().forEach { range ->
            range.setSuits()
        }
        onAddOrRemoveView(isAdd = true)
        viewState.onAddedRangeChange(handRangeRepository.getAddedListOfRange())
    }

    private fun addSingleRange() {
        // Nothing is added while no cell is selected.
        lastSelectPosition = handRangeRepository.getAllListOfRange().indexOfFirst { it.isSelected }
        if (lastSelectPosition == NO_POSITION) return
        handRangeRepository.getAllListOfRange()[lastSelectPosition].setSuits()
        onAddOrRemoveView(isAdd = true)
        viewState.onAddedRangeChange(handRangeRepository.getAddedListOfRange())
        // In manual mode the board then advances to the next cell of the same type.
        moveToNextCell()
    }

    fun removeRange() {
        // Clears every selected range; with exactly one selected cell the board then advances from
        // it.
        onAddOrRemoveView(isAdd = false)
        if (handRangeRepository.getSelectedListOfRange().size == 1) {
            lastSelectPosition = handRangeRepository.getAllListOfRange().indexOfFirst { it.isSelected }
            moveToNextCell()
        }
        viewState.onAddedRangeChange(handRangeRepository.getAddedListOfRange())
    }

    @Deprecated("")
    private fun onAddOrRemoveView(isAdd: Boolean) {
        handRangeRepository.getSelectedListOfRange().forEach { range ->
            val indexOf = handRangeRepository.getAllListOfRange().indexOf(range)
            if (!isAdd) range.clear()
            viewState.onUpdateChildCell(range, indexOf)
        }
    }

    /**
     * Sets the weight percent on every selected range and redraws it; getTextRange shows it under
     * the WEIGHTS representation.
     */
    fun weightedArithmeticApply(percent: Int) {
        handRangeRepository.getSelectedListOfRange().forEach { range ->
            range.weightedArithmeticAveragePercent = percent
            val indexOf = handRangeRepository.getAllListOfRange().indexOf(range)
            viewState.onUpdateChildCell(range, indexOf)
        }
    }

    private fun moveToNextCell() {
        // Stops when no cell is known or when auto-add is on, since slider and auto-add modes keep
        // the selection in place.
        if (lastSelectPosition == NO_POSITION || handRangeSettings?.isAutoAddCell == true) return

        val currentRange = handRangeRepository.getAllListOfRange()[lastSelectPosition]
        // Types outside the three listed get a step of 0, so the same cell is re-tapped. For
        // example a SAME_FACES cell at 12 moves to 22.
        val step = when (currentRange.type) {
            RangeType.SAME_SUITS -> BoardStepValues.COUNT_SAME_SUITS_STEP
            RangeType.OFF_SUITS -> BoardStepValues.COUNT_OFF_SUIT_STEP
            RangeType.SAME_FACES -> BoardStepValues.COUNT_SAME_FACES_STEP
            else -> 0
        }
        // Clamp to the last cell of the board
        val nextPosition =
            if (lastSelectPosition + step < BoardStepValues.COUNT_ALL_STEPS) lastSelectPosition + step else BoardStepValues.COUNT_ALL_STEPS

        val nextCell = handRangeRepository.getAllListOfRange()[nextPosition]
        // The jump is dropped when it lands on a cell of a different type, so advancing stays
        // within one kind of range.
        if (currentRange.type != nextCell.type) return

        lastSelectPosition = nextPosition
        // selectWithTap clears the old selection and records the new position as the start of the
        // next drag.
        selectWithTap(lastSelectPosition)
        viewState.onSelectedRangesSuccess()
    }

    private fun updateAddedRanges() {
        handRangeRepository.getSelectedAndAddedListOfRange().forEach { range ->
            handRangeRepository.getAllListOfRange().indexOf(range).also { index ->
                viewState.onUpdateChildCell(range, index)
            }
        }
    }

    /**
     * Redraws selected and added cells so their labels follow the new combo representation and
     * card-removal setting.
     */
    fun applySettings(handRangeSettings: HandRangeSettings) {
        this.handRangeSettings = handRangeSettings
        updateAddedRanges()
    }

    /**
     * Builds the title with the weight on a second line at 70% size, only when the weight differs
     * from the default.
     */
    private fun textRangeWithPercents(range: Range) = SpannableStringBuilder().apply {
        append(range.title)
        if (range.weightedArithmeticAveragePercent != DEFAULT_ARITHMETIC_WEIGHT) {
            // setSpan's start argument is read before the percent text is appended and its end
            // after, so the span covers just that text; for a three-letter title and 50, the text
            // is title, newline, "50%" and the span runs from 4 to 7.
            append("\n")
                .setSpan(
                    RelativeSizeSpan(0.7f),
                    length,
                    append("${range.weightedArithmeticAveragePercent}%").length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
        }
    }.let {
        SpannedString(it)
    }

    /**
     * Shows the combo count under the title, taking card removal into account only when the
     * settings enable it.
     */
    private fun textRangeWithCounts(range: Range) = SpannableStringBuilder().apply {
        append(range.title)
        val comboCounts = range.getSuitsCount(
            handRangeSettings?.isCardRemovalEffect ?: false,
            handRangeRepository.getCardsInPlay()
        )
        // The count is shown only when the range has added suit pairs; "#.##" prints up to two
        // decimals, so 6.0 shows as 6 and 4.5 as 4.5.
        if (range.addedListOfSuitPairs.isNotEmpty()) {
            append("\n")
                .setSpan(
                    RelativeSizeSpan(0.7f),
                    length,
                    append(decimalFormat.format(comboCounts)).length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
        }
    }.let {
        SpannedString(it)
    }

    /**
     * Unselected, unadded cells and any cell while settings are unset show only their title;
     * otherwise the representation setting picks weights, counts or the plain title.
     */
    fun getTextRange(range: Range): CharSequence = if (range.isSelected || range.addState != Range.AddState.NO_ADDED) {
        if (handRangeSettings?.typeComboRepresentation == HandRangeSettings.ComboRepresentationType.WEIGHTS) {
            textRangeWithPercents(range)
        } else if (handRangeSettings?.typeComboRepresentation == HandRangeSettings.ComboRepresentationType.COMBO_COUNTS) {
            textRangeWithCounts(range)
        } else {
            range.title
        }
    } else {
        range.title
    }

}
