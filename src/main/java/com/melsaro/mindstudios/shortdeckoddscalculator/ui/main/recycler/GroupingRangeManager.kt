/*
 * Builds one comma-separated label that summarises a list of hand ranges.
 * getGroupingTitleRangeString splits the ranges by RangeType. It sends off-suit and then same-suit
 * ranges through groupingSuitsRanges, and same-face ranges through groupingFaceRanges, all
 * appending to one shared list in that order. Both groupers use getAllSubSequencesInLine to cut
 * ranges into runs of adjacent values. Each run is written as a single title, an open-ended "X+"
 * label or a "first - last" span.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.main.recycler

import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.Range
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.RangeType

class GroupingRangeManager {

    /**
     * Empty type groups are skipped, so an empty input gives an empty string; joinToString uses
     * its default ", " separator.
     */
    fun getGroupingTitleRangeString(listOfRange: List<Range>): String {
        val listOfTitlesString = mutableListOf<String>()

        val listOfOffSuitsRanges = listOfRange.filter { it.type == RangeType.OFF_SUITS }
        val listOfSameSuitsRanges = listOfRange.filter { it.type == RangeType.SAME_SUITS }
        val listOfSameFacesRanges = listOfRange.filter { it.type == RangeType.SAME_FACES }

        if (listOfOffSuitsRanges.isNotEmpty()) {
            groupingSuitsRanges(listOfOffSuitsRanges, listOfTitlesString)
        }
        if (listOfSameSuitsRanges.isNotEmpty()) {
            groupingSuitsRanges(listOfSameSuitsRanges, listOfTitlesString)
        }
        if (listOfSameFacesRanges.isNotEmpty()) {
            groupingFaceRanges(listOfSameFacesRanges, listOfTitlesString)
        }
        return listOfTitlesString.joinToString()
    }

    /**
     * Runs of length one are added by title before any longer run, so single pairs come before the
     * spans in the label.
     */
    private fun groupingFaceRanges(sameFacesRange: List<Range>, listOfTitlesString: MutableList<String>) {
        val subSequencesInLine = getAllSubSequencesInLine(sameFacesRange)
        val listOfPairs = subSequencesInLine.filter { it.size == 1 }
        if (listOfPairs.isNotEmpty()) {
            listOfTitlesString.addAll(listOfPairs.map { it.first().title })
        }
        val listOfSubSequences = subSequencesInLine.filter { it.size > 1 }
        // If a run starts at the top of its line (isMaxRangeInLine), only its lowest member is
        // shown, with a plus; otherwise both ends are shown.
        listOfSubSequences.forEach { subSequence ->
            val stringTitle = if (subSequence.first().isMaxRangeInLine) {
                "${subSequence.last()}+"
            } else {
                "${subSequence.first()} - ${subSequence.last()}"
            }
            listOfTitlesString.add(stringTitle)
        }
    }

    private fun groupingSuitsRanges(suits: List<Range>, titleRangesString: MutableList<String>) {
        // Ranges are grouped by the first character of their title; mutableMapOf keeps insertion
        // order, so the groups are emitted in the order their first range appears.
        val groupingMap = mutableMapOf<Char, MutableList<Range>>()
        suits.forEach { range ->
            groupingMap.getOrPut(range.title.first()) { mutableListOf() }
                .add(range)
        }
        // A group with a single range is written by its title; a larger group is split into runs
        // the same way as same-face ranges.
        groupingMap.forEach { (_, range) ->
            if (range.size > 1) {
                val subSequencesInLine = getAllSubSequencesInLine(range)
                val listOfPairs = subSequencesInLine.filter { it.size == 1 }
                if (listOfPairs.isNotEmpty()) {
                    titleRangesString.addAll(listOfPairs.map { it.first().title })
                }
                val listOfSubSequences = subSequencesInLine.filter { it.size > 1 }
                listOfSubSequences.forEach { subSequence ->
                    val stringTitle = if (subSequence.first().isMaxRangeInLine) {
                        "${subSequence.last()}+"
                    } else {
                        "${subSequence.first()} - ${subSequence.last()}"
                    }
                    titleRangesString.add(stringTitle)
                }
            } else {
                titleRangesString.addAll(range.map { it.title })
            }
        }
    }

    /**
     * Expects a non-empty list in descending getValueRange order, and starts a new run wherever
     * two neighbours differ by anything but the step. For example, values 12, 11, 10, 8 with step
     * 1 give the runs [12, 11, 10] and [8].
     */
    private fun getAllSubSequencesInLine(lineRange: List<Range>): List<List<Range>> {
        // Same-face ranges step by 2 and all other types by 1.
        val step = when (lineRange.first().type) {
            RangeType.SAME_FACES -> 2
            else -> 1
        }
        val listOfSubSequences = mutableListOf<List<Range>>()
        val currentSubSequence = mutableListOf<Range>()
        currentSubSequence.add(lineRange.first())
        for (currentIndex in 1 until lineRange.size) {
            if (lineRange[currentIndex - 1].getValueRange() - lineRange[currentIndex].getValueRange() == step) {
                currentSubSequence.add(lineRange[currentIndex])
            } else {
                //add current sub sequence to list
                listOfSubSequences.add(currentSubSequence.toList())
                // The copy taken above must come before clearing, because the same buffer is
                // reused for the next run.
                currentSubSequence.clear()
                currentSubSequence.add(lineRange[currentIndex])
            }
        }
        // The final run is only added here, after the loop.
        if (currentSubSequence.isNotEmpty()) {
            listOfSubSequences.add(currentSubSequence)
        }
        return listOfSubSequences
    }
}
