package com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.range.board

import kotlin.math.abs
import kotlin.math.min

// number of cells in one row of the board
private const val ROW_SIZE = 9

class SelectedRangeHelper {
    private var startIndexOfRow: Int? = null
    private var startIndexColumn: Int? = null

    /**
     * Setting a position also sets its row and column, for example 20 gives row 2, column 2.
     * Setting null leaves the old row and column in place.
     */
    var startTapCellPosition: Int? = null
        set(value) {
            field = value

            value?.let { startPosition ->
                startIndexOfRow = startPosition / ROW_SIZE
                startIndexColumn = startPosition % ROW_SIZE
            }
        }

    /**
     * Method created for calculation a list of selected cells during moving on a field.
     * @return all selected cells position list.
     */
    fun calculateSelectedPositionsWithMove(currentPosition: Int): List<Int> {
        val indexOfRow = currentPosition / ROW_SIZE
        val indexOfColumn = currentPosition % ROW_SIZE

        return when {
            //this condition catches a movement per a single row, positions from the same row grouped in a list
            startIndexOfRow != null && indexOfRow == startIndexOfRow -> horizontalMovementList(currentPosition)
            //this condition catches a vertical movement, all positions from the same column grouped in a list
            startIndexColumn != null && indexOfColumn == startIndexColumn -> verticalMovementList(currentPosition)
            //otherwise we have a diagonal movement over the field.
            //all cells located diagonal to the touched position grouped in one list.
            else -> diagonalMovementList(currentPosition, indexOfRow, indexOfColumn)
        }
    }

    /**
     * Steps of 10 (ROW_SIZE + 1) and 8 (ROW_SIZE - 1) move one row and one column at a time. The
     * walk stops after the shorter of the two distances. For example, start 10 (row 1, column 1)
     * to 32 (row 3, column 5) gives 10, 20, 30.
     */
    private fun diagonalMovementList(currentPosition: Int, indexOfRow: Int, indexOfColumn: Int): List<Int> {

        // startTapCellPosition must be set before any move. Otherwise these assertions throw.
        val rowsDifference = abs(startIndexOfRow!! - indexOfRow)
        val columnsDifference = abs(startIndexColumn!! - indexOfColumn)
        val maxDiff = min(rowsDifference, columnsDifference)

        val selectedList = mutableListOf<Int>()

        // Equal positions never arrive here, because they share a row and take the horizontal
        // branch.
        if (currentPosition > startTapCellPosition!!) {
            (0..maxDiff).forEach { step ->
                val position = if (indexOfColumn > startIndexColumn!!) {
                    startTapCellPosition!! + step * 10
                } else {
                    startTapCellPosition!! + step * 8
                }
                selectedList.add(position)
            }
        }
        if (currentPosition < startTapCellPosition!!) {
            (0..maxDiff).forEach { step ->
                val position = if (indexOfColumn > startIndexColumn!!) {
                    startTapCellPosition!! - step * 8
                } else {
                    startTapCellPosition!! - step * 10
                }
                selectedList.add(position)
            }
        }
        return selectedList
    }

    private fun horizontalMovementList(currentPosition: Int): List<Int> {
        // Both ends are included and the list is always ascending, whatever the drag direction.
        return if (currentPosition < startTapCellPosition!!) {
            (currentPosition..startTapCellPosition!!).toList()
        } else {
            (startTapCellPosition!!..currentPosition).toList()
        }
    }

    private fun verticalMovementList(currentPosition: Int): List<Int> {
        val selectedList = mutableListOf<Int>()
        val difference = currentPosition - startTapCellPosition!!
        // Both cells share a column, so the difference is an exact multiple of ROW_SIZE. For
        // example, start 5 to 32 gives 3 steps: 5, 14, 23, 32.
        val step = abs(difference / ROW_SIZE)

        (0..step).forEach {
            val position = if (difference > 0) {
                startTapCellPosition!! + it * ROW_SIZE
            } else {
                startTapCellPosition!! - it * ROW_SIZE
            }

            selectedList.add(position)
        }
        return selectedList
    }
}
