/*
 * Builds the list of board completions, as arrays of card faces, that the equity workers evaluate.
 * Without Monte Carlo it returns every way to fill the board from the remaining deck. With Monte
 * Carlo it generates that full list and then samples from it. The sample size is scaled from the
 * exhaustive count by iterationsCount and divided by the number of range variants, with a floor of
 * 65. It samples one board per stride when the stride is at least 3, otherwise it draws uniformly
 * with replacement.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.algorithm

const val COEFFICIENT_ITERATION = 20
const val DEFAULT_BOARD_SIZE = 5

class ShortDeckBoard(
    private var deck: Array<String>,
    private val startBoard: Array<String>,
    private val isMonteCarlo: Boolean,
    private val iterationsCount: Float
) {

    /**
     * Cards still to be dealt; a three-card flop leaves 2, and an empty board leaves 5.
     */
    private var pickCardsCount: Int = DEFAULT_BOARD_SIZE - startBoard.size
    private var calculator = EquityCalculator()
    /**
     * Exhaustive completion count from the constructor deck; a remainingDeck passed to
     * getAllAvailableBoardList later does not change it.
     */
    private var count: Int = MathsUtil.binomialCoefficientFast(deck.size, pickCardsCount)

    private fun calculateCountBoard(countRangeCards: Int = -1): Int {
        var count: Int = count
        if (isMonteCarlo && iterationsCount > 0) {
            count = (iterationsCount * (count * 0.08)).toInt()
            if (countRangeCards != -1) count /= countRangeCards
        }

        return count
    }

    fun getAllAvailableBoardList(
        countRangeCards: Int = -1,
        remainingDeck: Array<String> = deck
    ): List<Array<String>> {
        // In exhaustive mode countRangeCards is ignored.
        return if (!isMonteCarlo) calculator.generateAllComboArray(
            remainingDeck,
            pickCardsCount,
            startBoard
        ) else generateMonteCarloBoards(countRangeCards, remainingDeck)
    }

    private fun generateMonteCarloBoards(countRangeCards: Int, remainingDeck: Array<String>): List<Array<String>> {
        var countAvailableBoards = calculateCountBoard(countRangeCards)
        val boardsList =
            calculator.generateAllComboArray(
                remainingDeck,
                pickCardsCount,
                startBoard
            )
        if (countAvailableBoards < 65) {
            countAvailableBoards = 65
        }
        // Example: 1000 boards and 65 samples give step 15. The largest index is then 64*15+14 =
        // 974, and i*step+offset always stays below size because step is floored.
        val step = boardsList.size / countAvailableBoards
        return if (step >= 3) {
            evenDistribution(step, boardsList, countAvailableBoards)
        } else {
            // With an empty boardsList, step is 0 and boardsList.random() throws
            // NoSuchElementException.
            randomDistribution(boardsList, countAvailableBoards)
        }
    }

    private fun randomDistribution(
        boardsList: List<Array<String>>,
        countAvailableBoards: Int
    ): List<Array<String>> {
        val newBoardList: MutableList<Array<String>> = mutableListOf()
        for (i in 0 until countAvailableBoards) {
            // Draws with replacement, so the result can hold duplicate boards.
            newBoardList.add(boardsList.random())
        }
        return newBoardList
    }

    private fun evenDistribution(step: Int, boardsList: List<Array<String>>, countAvailableBoards: Int): List<Array<String>> {
        val newBoardList: MutableList<Array<String>> = mutableListOf()
        for (i in 0 until countAvailableBoards) {
            // Each sample comes from its own block of step boards, with a random offset inside
            // that block.
            newBoardList.add(boardsList[i * step + java.util.Random().nextInt(step)])
        }
        return newBoardList
    }


}
