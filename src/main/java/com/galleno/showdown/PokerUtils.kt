/*
 * Lists every way to choose k of the input values in lexicographic index order, each placed after
 * the fixed starting board. Indices start as 0..k-1; each step finds the rightmost index below its
 * ceiling, bumps it, resets the indices after it to consecutive values, and copies the board plus
 * the chosen values into a new array.
 */
package com.galleno.showdown

fun generateComboList(allInputData: Array<Int>, kCombination: Int, startBoard: Array<Int>): MutableList<Array<Int>> {
    val comboList = mutableListOf<Array<Int>>()
    val indicesArray = IntArray(kCombination)
    var kIndex = 0
    // Ends as k-1, the last index; with k of 0 it stays -1, so only the bare board is returned.
    var threshold = -1
    while (kIndex < kCombination) {
        indicesArray[kIndex] = kIndex
        threshold = kIndex
        kIndex++
    }
    /*
    Index combinations are produced in lexicographic order:
    indicesArray[j] ranges j..(input.size - kCombination + j).
    For example, 5 inputs taken 2 at a time give
    (0, 1), (0, 2), (0, 3), (0, 4),
    (1, 2), (1, 3), (1, 4),
    (2, 3), (2, 4),
    (3, 4)
    */
    comboList.add(getSubListCombo(startBoard, allInputData, indicesArray))
    do {
        var incrementIndex = threshold
        // Index j's ceiling is j + size - k; with 5 inputs and k of 2, index 0 stops at 3 and
        // index 1 at 4.
        while (incrementIndex >= 0 && indicesArray[incrementIndex] == (incrementIndex + allInputData.size - kCombination))
            incrementIndex--

        if (incrementIndex < 0)
            // No index can advance, so the last combination is already in the list.
            break

        indicesArray[incrementIndex]++

        for (setFollowing in (incrementIndex + 1)..threshold)
            indicesArray[setFollowing] = (indicesArray[setFollowing - 1] + 1)

        comboList.add(getSubListCombo(startBoard, allInputData, indicesArray))
    } while (true)
    return comboList
}

private fun getSubListCombo(startBoard: Array<Int>?, input: Array<Int>, indicesArray: IntArray): Array<Int> {
    // A null board gives just the chosen values; generateComboList always passes a board.
    val subSet = arrayOfNulls<Int>(if (startBoard != null) startBoard.size + indicesArray.size else indicesArray.size)
    if (startBoard != null) System.arraycopy(startBoard, 0, subSet, 0, startBoard.size)
    for (i in indicesArray.indices) {
        if (startBoard == null)
            subSet[i] = input[indicesArray[i]]
        else
            subSet[startBoard.size + i] = input[indicesArray[i]]
    }
    return subSet.requireNoNulls()
}
