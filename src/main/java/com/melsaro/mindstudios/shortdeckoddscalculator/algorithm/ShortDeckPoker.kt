/*
 * Computes each hand's equity by scoring every generated board for every hand.
 * calculateHandsValues must run first: it fills the lateinit fields, sets the rank rules, clears
 * earlier results, derives the remaining deck and chooses Monte Carlo when at most one board card
 * is known and iterationsCount is nonzero. Without ranges, the board list is split into contiguous
 * slices, each handled by a coroutine on Dispatchers.Default. These workers share the atomic
 * boardCounter, the equity calculator and the hands, and they report progress through the actor
 * channel. With ranges, it enumerates range variants, assigns their cards to the hands in turn,
 * and finally rescales all equities.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.algorithm

import com.melsaro.mindstudios.shortdeckoddscalculator.model.Card
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Hand
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.Range
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.SendChannel
import timber.log.Timber
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger


const val UPDATE_UI_BOARD_COEFFICIENT = 2500

class ShortDeckPoker : Poker {
    private val allBoardList: MutableList<Array<String>> = mutableListOf()
    private lateinit var actor: SendChannel<Int>
    private val pokerEvaluator: IPokerEvaluator = PokerEvaluatorImpl()
    private var isMonteCarlo: Boolean = false
    private var iterationsCount: Float = 0f
    private var countOfBoard: Int = 0
    /**
     * One fewer than the available processors; the last slice takes the remainder of the division.
     */
    private val countThreads: Int = Runtime.getRuntime().availableProcessors() - 1
    private var lengthSubList: Int = 0
    private val boardCounter: AtomicInteger = AtomicInteger()
    private val calculator = EquityCalculator()
    private lateinit var startBoardCard: Array<String>
    private lateinit var listOfActiveCards: List<Card>
    private lateinit var shortDeckBoard: ShortDeckBoard
    private var boardCards: List<Card> = emptyList()
    private var deadCards: List<Card> = emptyList()
    private var handList: List<Hand> = emptyList()

    override suspend fun calculateHandsValues(
        hands: List<Hand>,
        boardCards: List<Card>,
        deadCards: List<Card>,
        isSetBeatsStraight: Boolean,
        actor: SendChannel<Int>,
        iterationsCount: Float
    ) {
        this.actor = actor
        this.handList = hands
        this.boardCards = boardCards
        this.deadCards = deadCards
        this.iterationsCount = iterationsCount
        RankType.changeRules(isSetBeatsStraight)
        clearHandsEquity()
        // Ranged hands had their cards cleared just before this, so only fixed cards count as
        // active here.
        listOfActiveCards = handList.map { it.currentCards }.flatten() + boardCards + deadCards
        val deck = EquityCalculator.Deck
        val remainDeck = deck.remainingDeck(listOfActiveCards)
        startBoardCard = boardCards.map { it.face }.toTypedArray()
        isMonteCarlo = (startBoardCard.size <= 1 && iterationsCount != 0f)
        removeUnsuitableRanges()
        shortDeckBoard = ShortDeckBoard(remainDeck, startBoardCard, isMonteCarlo, iterationsCount)
        val startTime = System.nanoTime()
        equityCalculate()
        val duration = System.nanoTime() - startTime
        Timber.d("ololo time= ${TimeUnit.NANOSECONDS.toSeconds(duration)}")
    }

    override suspend fun equityCalculate() {
        if (handList.any { it.listOfRanges.isNotEmpty() }) calculateWithRanges() else calculateWithoutRanges()
    }

    private suspend fun calculateWithoutRanges() {
        allBoardList.clear()
        allBoardList.addAll(shortDeckBoard.getAllAvailableBoardList())
        countOfBoard = allBoardList.size
        // Example: 1000 boards on 3 workers gives 333 each, and worker 2 covers indices 666 to
        // 999.
        lengthSubList = countOfBoard / countThreads
        val deferreds = Array(countThreads) { i ->
            GlobalScope.async(Dispatchers.Default) { calculateInsideThread(i) }
        }
        deferreds.forEach { it.await() }
    }

    private suspend fun calculateWithRanges() {
        val rangeCards = handList.filter { it.listOfRanges.isNotEmpty() }
        rangeCards.forEach { hand ->
            hand.setCardsFromRanges()
        }
        val rangeList = rangeCards.map { it.listOfRanges }
        val resultVariants = mutableListOf<List<Range>>()
        // Produces every assignment of one range per ranged hand in which no range is used twice.
        generateComboTwoList(rangeList, resultVariants, 0, mutableListOf())
        // The cap is approximate; see evenDistribution.
        val rangeVariants = if (resultVariants.size > 600) evenDistribution(resultVariants, 600) else resultVariants
        val countOfRangeVariants = rangeVariants.size
        // Recomputed because setCardsFromRanges changed currentCards, so the remaining deck must
        // exclude those cards.
        listOfActiveCards = handList.map { it.currentCards }.flatten() + boardCards + deadCards
        val deck = EquityCalculator.Deck
        val remainDeck = deck.remainingDeck(listOfActiveCards)
        allBoardList.clear()
        // Passing the variant count shrinks each variant's Monte Carlo sample, keeping the total
        // work near the non-range case.
        allBoardList.addAll(shortDeckBoard.getAllAvailableBoardList(countOfRangeVariants, remainDeck))
        countOfBoard = allBoardList.size
        lengthSubList = countOfBoard / countThreads
        rangeVariants.forEach { listOfRanges ->
            boardCounter.set(0)
            rangeCards.forEachIndexed { i, hand ->
                hand.prevCard = hand.currentCards
                hand.currentCards = listOfRanges[i].rangedCards.toMutableList()
            }
            val deferreds = Array(countThreads) {
                GlobalScope.async(Dispatchers.Default) { }
            }
            deferreds.forEach { it.await() }
        }
        recalculateAllEquities()
    }

    private fun evenDistribution(resultVariants: MutableList<List<Range>>, count: Int): List<List<Range>> {
        // Example: 1500 variants with count 600 gives step 2 and keeps 750 of them, so the result
        // can exceed count.
        val step = resultVariants.size / count
        val result: MutableList<List<Range>> = mutableListOf()
        resultVariants.forEachIndexed { index, ranges ->
            if (index % step == 0) result.add(ranges)
        }
        return result
    }

    private fun recalculateAllEquities() {
        // A null equity counts as 0 in the totals given to every hand.
        val allWSE = handList.map { it.equity.equityInPercentage ?: 0.0 }.sum()
        val allDRWE = handList.map { it.equity.equityInPercentage ?: 0.0 }.sum()
        val allESTDRE = handList.map { it.equity.equityInPercentage ?: 0.0 }.sum()
        handList.forEach { it.recalculateEquity(allWSE, allDRWE, allESTDRE) }
    }

    private fun rangeCalculateInsideThread(numberOfThread: Int, indexOfVariant: Int, weights: List<Int>, countRanges: Int) {
        val startPosition = lengthSubList * numberOfThread
        val lastPosition = if (numberOfThread == countThreads - 1) allBoardList.size else startPosition + lengthSubList
        val cachedBoardList = mutableListOf<Array<String>>()
        val bestHandValue = mutableListOf<ValueOfHandRank>()
        allBoardList.subList(startPosition, lastPosition).forEach { boardCard ->
            boardCounter.incrementAndGet()
            bestHandValue.clear()
            for (hand in handList) {
                if (hand.prevCard.isNotEmpty()) {
                    val cardsFaceArray = hand.currentCards.map { it.face }.toTypedArray()
                    val prevcard = cardsFaceArray[0]
                    val prev2card = cardsFaceArray[1]
                    // The board arrays in allBoardList are rewritten in place: a face equal to the
                    // hand's new card becomes its previous card. The change persists in the shared
                    // list. This needs at least two current cards.
                    if (boardCard.contains(prevcard)) boardCard[boardCard.indexOf(prevcard)] = hand.prevCard[0].face
                    if (boardCard.contains(prev2card)) boardCard[boardCard.indexOf(prev2card)] = hand.prevCard[1].face
                }
                bestHandValue.add(findMaxValue(hand, boardCard, cachedBoardList))
            }
            calculator.updateEquitiesRange(handList, bestHandValue, boardCounter.get(), indexOfVariant, weights)
            updateUiWithRanges(indexOfVariant, countRanges)
        }
    }

    private fun calculateInsideThread(numberOfThread: Int) {
        val startPosition = lengthSubList * numberOfThread
        val lastPosition = if (numberOfThread == countThreads - 1) allBoardList.size else startPosition + lengthSubList
        // Each worker has its own scratch list for generateAllComboArray, so workers do not share
        // it.
        val cachedBoardList = mutableListOf<Array<String>>()
        val bestHandValue = mutableListOf<ValueOfHandRank>()
        allBoardList.subList(startPosition, lastPosition).forEach { boardCard ->
            boardCounter.incrementAndGet()
            bestHandValue.clear()
            for (hand in handList) bestHandValue.add(findMaxValue(hand, boardCard, cachedBoardList))
            // The counter value can include increments from other workers, so it acts as a running
            // total across all slices.
            calculator.updateEquities(handList, bestHandValue, boardCounter.get())
            updateUi()
        }
    }

    /**
     * A folded hand scores NONE.
     */
    private fun findMaxValue(hand: Hand, board: Array<String>, cachedComboList: MutableList<Array<String>>): ValueOfHandRank =
        if (hand.isFold) ValueOfHandRank() else getFindMaxHandValue(board, hand.getCardsFaceArray(), cachedComboList)

    private fun clearHandsEquity() = boardCounter.set(0).also {
        handList.forEach {
            it.clearEquity()
            // Cards of ranged hands are cleared so that cards from a previous run do not count as
            // active cards.
            if (it.listOfRanges.isNotEmpty()) it.clearCards()
        }
    }

    private fun getFindMaxHandValue(cardOfBoard: Array<String>, cardsFaceArray: Array<String>, cachedComboList: MutableList<Array<String>>): ValueOfHandRank {
        var bestHand = ValueOfHandRank()
        // Seven cards (five board, two hole) give 21 five-card combinations. cardIndexList is set
        // before the comparison because ties are decided on it. Because the test is strict, the
        // earlier of two equal hands is kept.
        calculator.generateAllComboArray(cardOfBoard + cardsFaceArray, 5, null, cachedComboList).forEach {
            val valueHand = pokerEvaluator.getValueHand(it)
            valueHand.cardIndexList = getCardsIndexes(it)
            if (valueHand.compareTo(bestHand) == 1) bestHand = valueHand
        }
        return bestHand
    }

    private fun updateUiWithRanges(indexOfVariant: Int = 0, countVariants: Int = 1) {
        val step = countOfBoard * indexOfVariant + boardCounter.get()
        if (step % UPDATE_UI_BOARD_COEFFICIENT == 0) {
            // Example: countOfBoard 5000, variant 2 and counter 2500 give step 12500. With 4
            // variants, progress is 1250000/20000 = 62. Only multiples of 2500 are sent, and offer
            // drops the value when the channel cannot accept it.
            val progress = (step * 100) / ((countOfBoard * countVariants))
            actor.offer(progress)
        }
    }

    private fun updateUi() {
        if (boardCounter.get() % UPDATE_UI_BOARD_COEFFICIENT == 0)
            // Example: 10000 boards with the counter at 5000 sends 50.
            actor.offer((boardCounter.get() * 100) / (countOfBoard))
    }

    private fun generateComboTwoList(
        arr: List<List<Range>>,
        result: MutableList<List<Range>>,
        index: Int,
        cached: MutableList<Range>
    ) {
        if (index == arr.size) {
            result.add(cached.toList())
            cached.clear()
            return
        }
        // Each branch works on its own copy of cached, so sibling choices never leak. Example:
        // [[A,B],[A,C]] yields [A,C], [B,A] and [B,C], skipping [A,A].
        for (i in arr[index].indices) {
            if (!cached.contains(arr[index][i])) {
                val list = cached.toMutableList()
                list.add(arr[index][i])
                generateComboTwoList(arr, result, index + 1, list)
            }
        }
    }

    private fun helper(
        combinations: MutableList<Array<String>>, input: Array<String>, current: Array<String>,
        index: Int
    ) {
        if (index == current.size) {
            combinations.add(current.clone())
            return
        }
        input.forEach {
            current[current.size] = it
        }
    }

    private fun removeUnsuitableRanges() {
    }
}
