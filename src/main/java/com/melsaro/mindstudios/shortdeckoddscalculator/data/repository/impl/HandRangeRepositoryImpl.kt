/*
 * Holds an in-memory grid of short-deck starting hands: 81 Range entries built from the ranks A
 * down to 6, made up of nine pairs, 36 suited hands and 36 offsuit hands. It also holds eight
 * shortcut groups, a slider ordering and the cards currently in play. The grid and the shortcut
 * list are built on first read and kept in mutable lists. Every getter therefore hands out the
 * same Range objects, and an isSelected or addState change made by one caller is seen by all.
 * setAddedListOfRanges rebuilds the grid and swaps in entries the caller supplies, matched by
 * title. getAvailableListOfRangeCount reads the cached grid together with the last list passed to
 * saveCardsInPlay, so the cards should be saved before counting.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.data.repository.impl

import com.melsaro.mindstudios.shortdeckoddscalculator.data.repository.HandRangeRepository
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Card
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Label
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.OrderRangeSlidingModel
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.Range
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.ShortcutRange

/**
 * Cards in play are stored separately from the grid, and nothing here links the two except the
 * count in getAvailableListOfRangeCount.
 */
class HandRangeRepositoryImpl : HandRangeRepository {

    /**
     * Starts empty. saveCardsInPlay replaces this reference with the caller's own list rather than
     * a copy, so later changes the caller makes to that list show up in the count.
     */
    private var cardsInPlay: List<Card> = mutableListOf()

    /**
     * These titles feed generateListOfRange, the shortcuts and the slider order.
     * getAvailableListOfRangeCount reads the first two characters of each title as the two card
     * ranks, so every title must start with two rank characters that Label.fromString accepts.
     */
    companion object RangeNames {
        const val R_AA = "AA"
        const val R_KK = "KK"
        const val R_QQ = "QQ"
        const val R_JJ = "JJ"
        const val R_TT = "TT"
        const val R_99 = "99"
        const val R_88 = "88"
        const val R_77 = "77"
        const val R_66 = "66"

        // Holds one suited title for each of the 36 pairs of distinct ranks among A, K, Q, J, T,
        // 9, 8, 7 and 6.
        const val R_AKs = "AKs"
        const val R_AQs = "AQs"
        const val R_AJs = "AJs"
        const val R_ATs = "ATs"
        const val R_A9s = "A9s"
        const val R_A8s = "A8s"
        const val R_A7s = "A7s"
        const val R_A6s = "A6s"
        const val R_KQs = "KQs"
        const val R_KJs = "KJs"
        const val R_KTs = "KTs"
        const val R_K9s = "K9s"
        const val R_K8s = "K8s"
        const val R_K7s = "K7s"
        const val R_K6s = "K6s"
        const val R_QJs = "QJs"
        const val R_QTs = "QTs"
        const val R_Q9s = "Q9s"
        const val R_Q8s = "Q8s"
        const val R_Q7s = "Q7s"
        const val R_Q6s = "Q6s"
        const val R_JTs = "JTs"
        const val R_J9s = "J9s"
        const val R_J8s = "J8s"
        const val R_J7s = "J7s"
        const val R_J6s = "J6s"
        const val R_T9s = "T9s"
        const val R_T8s = "T8s"
        const val R_T7s = "T7s"
        const val R_T6s = "T6s"
        const val R_98s = "98s"
        const val R_97s = "97s"
        const val R_96s = "96s"
        const val R_87s = "87s"
        const val R_86s = "86s"

        const val R_76s = "76s"

        // The offsuit block uses the same 36 rank pairs as the suited block, so the titles differ
        // only in their last character.
        const val R_AKo = "AKo"
        const val R_AQo = "AQo"
        const val R_AJo = "AJo"
        const val R_ATo = "ATo"
        const val R_A9o = "A9o"
        const val R_A8o = "A8o"
        const val R_A7o = "A7o"
        const val R_A6o = "A6o"
        const val R_KQo = "KQo"
        const val R_KJo = "KJo"
        const val R_KTo = "KTo"
        const val R_K9o = "K9o"
        const val R_K8o = "K8o"
        const val R_K7o = "K7o"
        const val R_K6o = "K6o"
        const val R_QJo = "QJo"
        const val R_QTo = "QTo"
        const val R_Q9o = "Q9o"
        const val R_Q8o = "Q8o"
        const val R_Q7o = "Q7o"
        const val R_Q6o = "Q6o"
        const val R_JTo = "JTo"
        const val R_J9o = "J9o"
        const val R_J8o = "J8o"
        const val R_J7o = "J7o"
        const val R_J6o = "J6o"
        const val R_T9o = "T9o"
        const val R_T8o = "T8o"
        const val R_T7o = "T7o"
        const val R_T6o = "T6o"
        const val R_98o = "98o"
        const val R_97o = "97o"
        const val R_96o = "96o"
        const val R_87o = "87o"
        const val R_86o = "86o"
        const val R_76o = "76o"
    }

    /**
     * Both caches start empty and are filled on first read. An empty list is what triggers a
     * build, so clearing one makes the next getter rebuild it.
     */
    private val listOfRanges = mutableListOf<Range>()
    private val listOfShortcutRange = mutableListOf<ShortcutRange>()

    /**
     * Returns the cached list itself, not a copy, so setting isSelected or addState on an element
     * changes the repository's state.
     */
    override fun getAllListOfRange(): List<Range> {
        if (listOfRanges.isEmpty()) {
            listOfRanges.addAll(generateListOfRange())
        }
        return listOfRanges
    }

    /**
     * Each element comes from Range.copy() rather than being the cached object, and grid order is
     * kept.
     */
    override fun getCopyAllListOfRange(): List<Range> {
        val ranges = ArrayList<Range>(getAllListOfRange().size)

        getAllListOfRange().forEach {
            ranges.add(it.copy())
        }

        return ranges
    }

    /**
     * Keeps grid order. Any addState other than NO_ADDED counts as added.
     */
    override fun getAddedListOfRange(): List<Range> {
        return getAllListOfRange().filter {
            it.addState != Range.AddState.NO_ADDED
        }
    }

    override fun getSelectedListOfRange(): List<Range> {
        return getAllListOfRange().filter {
            it.isSelected
        }
    }

    /**
     * A range that is both selected and added appears only once, because this filters the single
     * grid list rather than joining the two lists above.
     */
    override fun getSelectedAndAddedListOfRange(): List<Range> {
        return getAllListOfRange().filter {
            it.isSelected || it.addState != Range.AddState.NO_ADDED
        }
    }

    /**
     * Built once and kept. Unlike the grid, this list is never reset by this class.
     */
    override fun getListOfShortcutRanges(): List<ShortcutRange> {
        if (listOfShortcutRange.isEmpty())
            listOfShortcutRange.addAll(generateListOfShortcuts())

        return listOfShortcutRange
    }

    override fun saveCardsInPlay(cardsInPlay: List<Card>) {
        this.cardsInPlay = cardsInPlay
    }

    override fun getCardsInPlay(): List<Card> {
        return cardsInPlay
    }

    /**
     * Rebuilds the grid from scratch first. Every selection and added state not carried by
     * addedRanges is therefore dropped, even when addedRanges is empty.
     */
    override fun setAddedListOfRanges(addedRanges: List<Range>) {
        listOfRanges.apply {
            clear()
            addAll(generateListOfRange())
        }

        if (addedRanges.isEmpty()) return

        // The incoming Range object itself replaces the fresh cell with the same title, and its
        // isSelected is cleared on the caller's object. Titles that are not in the grid are
        // skipped, and when two entries share a title the later one wins.
        addedRanges.forEach { addedRange ->
            this.listOfRanges.find { it.title == addedRange.title }?.also { rangeInList ->
                this.listOfRanges.indexOf(rangeInList).also { index ->
                    addedRange.isSelected = false
                    this.listOfRanges[index] = addedRange
                }
            }
        }
    }

    /**
     * Reversing yields a new list running from last to first, so 76o (100.0) comes first and AA
     * (1.0) last. Otherwise the cached list is returned as is.
     */
    override fun getSliderListOfOrder(isReversedSliderOrder: Boolean): List<OrderRangeSlidingModel> {
        return if (isReversedSliderOrder)
            orderFillingRangeList.reversed()
        else
            orderFillingRangeList
    }

    /**
     * Lays out the 81 titles row by row as a 9 by 9 grid. Row i holds the offsuit hands pairing
     * rank i with each higher rank, then the pair, then the suited hands pairing it with each
     * lower rank. For example, the third row is AQo, KQo, QQ, QJs through Q6s, so suited hands sit
     * right of the diagonal and offsuit hands sit left of it.
     */
    private fun generateListOfRange(): List<Range> {
        return listOf(
            Range(R_AA),
            Range(R_AKs),
            Range(R_AQs),
            Range(R_AJs),
            Range(R_ATs),
            Range(R_A9s),
            Range(R_A8s),
            Range(R_A7s),
            Range(R_A6s),
            Range(R_AKo),
            Range(R_KK),
            Range(R_KQs),
            Range(R_KJs),
            Range(R_KTs),
            Range(R_K9s),
            Range(R_K8s),
            Range(R_K7s),
            Range(R_K6s),
            Range(R_AQo),
            Range(R_KQo),
            Range(R_QQ),
            Range(R_QJs),
            Range(R_QTs),
            Range(R_Q9s),
            Range(R_Q8s),
            Range(R_Q7s),
            Range(R_Q6s),
            Range(R_AJo),
            Range(R_KJo),
            Range(R_QJo),
            Range(R_JJ),
            Range(R_JTs),
            Range(R_J9s),
            Range(R_J8s),
            Range(R_J7s),
            Range(R_J6s),
            Range(R_ATo),
            Range(R_KTo),
            Range(R_QTo),
            Range(R_JTo),
            Range(R_TT),
            Range(R_T9s),
            Range(R_T8s),
            Range(R_T7s),
            Range(R_T6s),
            Range(R_A9o),
            Range(R_K9o),
            Range(R_Q9o),
            Range(R_J9o),
            Range(R_T9o),
            Range(R_99),
            Range(R_98s),
            Range(R_97s),
            Range(R_96s),
            Range(R_A8o),
            Range(R_K8o),
            Range(R_Q8o),
            Range(R_J8o),
            Range(R_T8o),
            Range(R_98o),
            Range(R_88),
            Range(R_87s),
            Range(R_86s),
            Range(R_A7o),
            Range(R_K7o),
            Range(R_Q7o),
            Range(R_J7o),
            Range(R_T7o),
            Range(R_97o),
            Range(R_87o),
            Range(R_77),
            Range(R_76s),
            Range(R_A6o),
            Range(R_K6o),
            Range(R_Q6o),
            Range(R_J6o),
            Range(R_T6o),
            Range(R_96o),
            Range(R_86o),
            Range(R_76o),
            Range(R_66),
        )
    }

    /**
     * Builds eight fixed groups of titles. AXo and AXs hold every offsuit or suited ace hand, and
     * pp holds all nine pairs. bw holds the 25 hands whose two ranks are both T or higher. oc and
     * sc hold the offsuit and suited hands of adjacent ranks, such as KQ or 76. og and sg hold
     * those with exactly one rank skipped between them, such as AQ or 86.
     */
    private fun generateListOfShortcuts(): List<ShortcutRange> {
        return listOf(
            ShortcutRange(
                shortcutTitle = "AXo",
                listOf(
                    R_AKo,
                    R_AQo,
                    R_AJo,
                    R_ATo,
                    R_A9o,
                    R_A8o,
                    R_A7o,
                    R_A6o
                )
            ),
            ShortcutRange(
                shortcutTitle = "AXs",
                listOf(
                    R_AKs,
                    R_AQs,
                    R_AJs,
                    R_ATs,
                    R_A9s,
                    R_A8s,
                    R_A7s,
                    R_A6s
                )
            ),
            ShortcutRange(
                shortcutTitle = "bw",
                listOf(
                    R_AA,
                    R_AKs,
                    R_AQs,
                    R_AJs,
                    R_ATs,
                    R_AKo,
                    R_KK,
                    R_KQs,
                    R_KJs,
                    R_KTs,
                    R_AQo,
                    R_KQo,
                    R_QQ,
                    R_QJs,
                    R_QTs,
                    R_AJo,
                    R_KJo,
                    R_QJo,
                    R_JJ,
                    R_JTs,
                    R_ATo,
                    R_KTo,
                    R_QTo,
                    R_JTo,
                    R_TT
                )
            ),
            ShortcutRange(
                shortcutTitle = "oc",
                listOf(
                    R_AKo,
                    R_KQo,
                    R_QJo,
                    R_JTo,
                    R_T9o,
                    R_98o,
                    R_87o,
                    R_76o
                )
            ),
            ShortcutRange(
                shortcutTitle = "og",
                listOf(
                    R_AQo,
                    R_KJo,
                    R_QTo,
                    R_J9o,
                    R_T8o,
                    R_97o,
                    R_86o
                )
            ),
            ShortcutRange(
                shortcutTitle = "pp",
                listOf(
                    R_AA,
                    R_KK,
                    R_QQ,
                    R_JJ,
                    R_TT,
                    R_99,
                    R_88,
                    R_77,
                    R_66,
                )
            ),
            ShortcutRange(
                shortcutTitle = "sc",
                listOf(
                    R_AKs,
                    R_KQs,
                    R_QJs,
                    R_JTs,
                    R_T9s,
                    R_98s,
                    R_87s,
                    R_76s
                )
            ),
            ShortcutRange(
                shortcutTitle = "sg",
                listOf(
                    R_AQs,
                    R_KJs,
                    R_QTs,
                    R_J9s,
                    R_T8s,
                    R_97s,
                    R_86s
                )
            ),
        )
    }

    /**
     * Built on first use and kept for the life of the repository. getSliderListOfOrder returns
     * this list directly, or a reversed new list.
     */
    private val orderFillingRangeList by lazy {
        generateOrderRangeList()
    }

    /**
     * Pairs each title with a Double, and the values rise strictly down the list from 1.0 for AA
     * to 100.0 for 76o. Callers can rely on list order and value order agreeing.
     */
    private fun generateOrderRangeList(): List<OrderRangeSlidingModel> {
        return listOf(
            OrderRangeSlidingModel(R_AA, 1.0),
            OrderRangeSlidingModel(R_KK, 1.9),
            OrderRangeSlidingModel(R_QQ, 2.9),
            OrderRangeSlidingModel(R_JJ, 3.8),
            OrderRangeSlidingModel(R_TT, 4.8),
            OrderRangeSlidingModel(R_99, 5.7),
            OrderRangeSlidingModel(R_AKs, 6.3),
            OrderRangeSlidingModel(R_AQs, 7.0),
            OrderRangeSlidingModel(R_88, 7.9),
            OrderRangeSlidingModel(R_AKo, 9.8),
            OrderRangeSlidingModel(R_KQs, 10.5),
            OrderRangeSlidingModel(R_AQo, 12.4),
            OrderRangeSlidingModel(R_QJs, 13.0),
            OrderRangeSlidingModel(R_AJs, 13.7),
            OrderRangeSlidingModel(R_KQo, 15.6),
            OrderRangeSlidingModel(R_KJs, 16.2),
            OrderRangeSlidingModel(R_QJo, 18.1),
            OrderRangeSlidingModel(R_JTs, 18.7),
            OrderRangeSlidingModel(R_KTs, 19.4),
            OrderRangeSlidingModel(R_ATs, 20.0),
            OrderRangeSlidingModel(R_AJo, 21.9),
            OrderRangeSlidingModel(R_QTs, 22.5),
            OrderRangeSlidingModel(R_KJo, 24.4),
            OrderRangeSlidingModel(R_JTo, 26.3),
            OrderRangeSlidingModel(R_ATo, 28.3),
            OrderRangeSlidingModel(R_KTo, 30.2),
            OrderRangeSlidingModel(R_QTo, 32.1),
            OrderRangeSlidingModel(R_A9s, 32.7),
            OrderRangeSlidingModel(R_77, 33.7),
            OrderRangeSlidingModel(R_A8s, 34.3),
            OrderRangeSlidingModel(R_A9o, 36.2),
            OrderRangeSlidingModel(R_Q9s, 36.8),
            OrderRangeSlidingModel(R_K9s, 37.5),
            OrderRangeSlidingModel(R_T9s, 38.1),
            OrderRangeSlidingModel(R_J9s, 38.7),
            OrderRangeSlidingModel(R_A8o, 40.6),
            OrderRangeSlidingModel(R_A7s, 41.3),
            OrderRangeSlidingModel(R_K9o, 43.2),
            OrderRangeSlidingModel(R_Q9o, 45.1),
            OrderRangeSlidingModel(R_T9o, 47.0),
            OrderRangeSlidingModel(R_J9o, 48.9),
            OrderRangeSlidingModel(R_Q8s, 49.5),
            OrderRangeSlidingModel(R_A7o, 51.4),
            OrderRangeSlidingModel(R_K8s, 52.1),
            OrderRangeSlidingModel(R_A6s, 52.7),
            OrderRangeSlidingModel(R_98s, 53.3),
            OrderRangeSlidingModel(R_J8s, 54.0),
            OrderRangeSlidingModel(R_K7s, 54.6),
            OrderRangeSlidingModel(R_T8s, 55.2),
            OrderRangeSlidingModel(R_Q8o, 57.1),
            OrderRangeSlidingModel(R_K8o, 59.0),
            OrderRangeSlidingModel(R_A6o, 61.0),
            OrderRangeSlidingModel(R_98o, 62.9),
            OrderRangeSlidingModel(R_66, 63.8),
            OrderRangeSlidingModel(R_J8o, 65.7),
            OrderRangeSlidingModel(R_Q7s, 66.3),
            OrderRangeSlidingModel(R_J7s, 67.0),
            OrderRangeSlidingModel(R_K6s, 67.6),
            OrderRangeSlidingModel(R_K7o, 69.5),
            OrderRangeSlidingModel(R_T8o, 71.4),
            OrderRangeSlidingModel(R_T7s, 72.1),
            OrderRangeSlidingModel(R_97s, 72.7),
            OrderRangeSlidingModel(R_Q6s, 73.3),
            OrderRangeSlidingModel(R_87s, 74.0),
            OrderRangeSlidingModel(R_Q7o, 75.9),
            OrderRangeSlidingModel(R_J7o, 77.8),
            OrderRangeSlidingModel(R_K6o, 79.7),
            OrderRangeSlidingModel(R_97o, 81.6),
            OrderRangeSlidingModel(R_T7o, 83.5),
            OrderRangeSlidingModel(R_J6s, 84.1),
            OrderRangeSlidingModel(R_96s, 84.8),
            OrderRangeSlidingModel(R_Q6o, 86.7),
            OrderRangeSlidingModel(R_87o, 88.6),
            OrderRangeSlidingModel(R_T6s, 89.2),
            OrderRangeSlidingModel(R_96o, 91.1),
            OrderRangeSlidingModel(R_J6o, 93.0),
            OrderRangeSlidingModel(R_86s, 93.7),
            OrderRangeSlidingModel(R_T6o, 95.6),
            OrderRangeSlidingModel(R_76s, 96.2),
            OrderRangeSlidingModel(R_86o, 98.1),
            OrderRangeSlidingModel(R_76o, 100.0),
        )
    }

    /**
     * Counts two-card combinations across the whole grid that avoid every card in play. Each range
     * contributes one candidate per suit pair listed by its type, built from the ranks at title
     * positions 0 and 1. With nothing in play, the result is the total number of suit pairs across
     * all ranges.
     */
    override fun getAvailableListOfRangeCount(): Int {
        var count = 0
        // Iterates over a copy of the cached list rather than the cache itself, and reads only the
        // title and type of each entry.
        getAllListOfRange().toMutableList().forEach { range ->
            range.type.availableListOfSuitPairs.forEach { suit ->
                val firstCard = Card(Label.fromString(range.title[0]), suit.first)
                // For "AKs" and suit pair (x, y), this builds the ace of x and the king of y. For
                // a pair such as "AA", both positions give the same rank, and the suit pair
                // decides which two aces are meant.
                val secondCard = Card(Label.fromString(range.title[1]), suit.second)

                // A candidate is dropped if either of its cards is already in play, which relies
                // on Card equality. For example, with the ace of x in play, the AKs candidate (x,
                // y) is skipped, while a candidate (z, y) with z different from x still counts.
                if (!cardsInPlay.contains(firstCard) && !cardsInPlay.contains(secondCard)) {
                    count++
                }
            }
        }

        return count
    }
}
