/*
 * Tallies showdown results over poker boards for one worker, either by enumerating every
 * completion of the board when all hands are known or by sampling random boards with a random hand
 * from each range. The constructor encodes the deck and the known hands once. run then picks the
 * enumeration or the sampling path, and both feed potResults, which evaluates every seat on board5
 * and adds to wins, splits, partialPots and handValueList. Workers built with different startIx
 * values and a shared increment divide the outermost enumeration loop between them, and only the
 * worker with startIx 0 reports progress. The dealt flags are shared by randomBoard and
 * randomHandFromRange and are cleared after each sample.
 */
package com.galleno.showdown

import com.galleno.poker.CardPair
import com.galleno.poker.CardSet
import com.galleno.poker.HandEval
import java.util.Random

/**
 * startIx is this worker's first outer-loop deck index and increment is the stride between its
 * outer indices, so with increment 8 the worker with startIx 3 takes indices 3, 11, 19 and so on.
 * amountOfNeededGames stops the random path and scales the progress percentage.
 */
class RangeWorker(
        private val startIx: Int,
        private val increment: Int,
        val deck: CardSet,
        holeCards: Array<CardSet>,
        listOfCardPairRanges: List<List<CardPair>>,
        boardCards: CardSet,
        private val calculatingInProgressListener: CalculatingInProgressListener,
        private val amountOfNeededGames: Int
) {
    /**
     * Each boardN holds the OR of the first N board cards, so an inner loop reuses its prefix
     * instead of rebuilding the whole board.
     */
    private var board1 = 0L
    private var board2 = 0L
    private var board3 = 0L
    private var board4 = 0L
    private var board5 = 0L
    var gameAmount = 0
    /**
     * Weighted board total: a clean win adds the winner's weight, and a split adds its shares,
     * which sum to 1.0.
     */
    private var numberOfCalculatedBoards = 0.0
    private val listOfCardPairRanges: List<List<CardPair>>
    /**
     * Holds each range with only the pairs whose two cards are both in the deck, each carrying its
     * deck indices.
     */
    private val newListOfCardPairRanges: MutableList<MutableList<CardPair>>
    val handValueList = ArrayList<IntArray>()
    private val random = Random()
    /**
     * Deck indices drawn for the current random board, kept so their dealt flags can be cleared
     * afterwards.
     */
    private val setOfRandomBoard = HashSet<Int>()
    private val deckEncoded: LongArray
    /**
     * Indexed like deck.cards; true while a card is on the current sample board or held by an
     * earlier range hand.
     */
    private val dealt: BooleanArray
    private val countPlayers: Int
    /**
     * Known hands fill the first slots, and range seats start at firstRangePlayer and are
     * overwritten for every sample.
     */
    private val holeHandEncoded: LongArray
    private val holeHandWeights: DoubleArray
    private val rangePlayersCount: Int
    private val boardCardSize: Int
    private val boardCardsEncoded: Long
    val wins: DoubleArray
    val splits: LongArray
    val partialPots: DoubleArray
    private val handValueArray: IntArray
    /**
     * These are the highest index each loop depth may take so that the deeper loops still have
     * cards left; with a 48-card deck limitIx1 is 43 and limitIx5 is 47.
     */
    private val limitIx1: Int
    private val limitIx2: Int
    private val limitIx3: Int
    private val limitIx4: Int
    private val limitIx5: Int
    private val firstRangePlayer: Int

    init {
        this.listOfCardPairRanges = listOfCardPairRanges
        this.newListOfCardPairRanges = ArrayList()
        val deckCardCount = deck.cards.size
        deckEncoded = LongArray(deckCardCount)
        dealt = BooleanArray(deckCardCount)
        var index = 0
        for (card in deck.cards) {
            deckEncoded[index++] = HandEval.encode(card)
        }
        // Runs before the seat arrays are sized; it only needs the deck and the ranges.
        parseAndSetupRange(deck)

        // Seats are ordered with the known hands first, then one seat per range.
        countPlayers = holeCards.size + this.listOfCardPairRanges.size
        holeHandEncoded = LongArray(countPlayers)
        // Known hands keep weight 1.0; range seats get their drawn pair's weight in
        // randomHandFromRange.
        holeHandWeights = DoubleArray(countPlayers) { 1.0 }
        index = 0
        for (holeCard in holeCards) {
            holeHandEncoded[index++] = HandEval.encode(holeCard)
        }
        rangePlayersCount = this.listOfCardPairRanges.size
        boardCardSize = boardCards.cards.size
        boardCardsEncoded = HandEval.encode(boardCards)
        wins = DoubleArray(countPlayers)
        splits = LongArray(countPlayers)
        partialPots = DoubleArray(countPlayers)
        handValueArray = IntArray(countPlayers)
        limitIx1 = deckCardCount - 5
        limitIx2 = deckCardCount - 4
        limitIx3 = deckCardCount - 3
        limitIx4 = deckCardCount - 2
        limitIx5 = deckCardCount - 1
        firstRangePlayer = countPlayers - rangePlayersCount
    }

    /**
     * Sets arrayOfCardIndex on the CardPair objects themselves and drops any pair with a card that
     * is not in the deck. A range left empty this way makes Random.nextInt(0) throw
     * IllegalArgumentException in randomHandFromRange.
     */
    private fun parseAndSetupRange(deck: CardSet) {
        newListOfCardPairRanges.clear()
        for (pairRange in listOfCardPairRanges) {
            val newPairRange = ArrayList<CardPair>()
            for (pair in pairRange) {
                val listOfCards = pair.listOfCard
                val ix0 = deck.getIndex(listOfCards[0])
                val ix1 = deck.getIndex(listOfCards[1])
                if ((ix0 != -1) && (ix1 != -1)) {
                    pair.arrayOfCardIndex = intArrayOf(ix0, ix1)
                    newPairRange.add(pair)
                }
            }
            newListOfCardPairRanges.add(newPairRange)
        }
    }

    fun run() {
        // With no ranges, every board is enumerated exactly; otherwise boards and range hands are
        // sampled until amountOfNeededGames results exist.
        if (rangePlayersCount == 0) enumBoardsNoUnknown()
        else randomBoard()
    }

    /**
     * The enumeration path leaves numberOfCalculatedBoards unchanged in the two-player case, so a
     * plain board count is used when there are no ranges.
     */
    val boardCount: Double
        get() = if (listOfCardPairRanges.isEmpty()) gameAmount.toDouble() else numberOfCalculatedBoards

    // Evaluates every player's hand on board5 and awards the pot, split evenly among tied best hands.
    private fun potResults() {

        // Counts seats tied with the current best beyond the first one and resets to zero whenever
        // a strictly better hand appears.
        var playersHighHanded = 0
        var highHand = 0
        var highHanded = 0

        // For values 5, 9, 9, 3: seat 1 sets highHand 9 and resets the count, seat 2 ties and
        // makes the count 1, so the pot is split two ways.
        for (hero in 0 until countPlayers) {
            val showDown = HandEval.hand7Eval(board5 or holeHandEncoded[hero])
            handValueArray[hero] = showDown
            if (showDown > highHand) {
                highHand = showDown
                highHanded = hero
                playersHighHanded = 0
            }
            else if (showDown == highHand) {
                playersHighHanded++
            }
        }

        // A copy is needed because handValueArray is reused for the next board.
        handValueList.add(handValueArray.copyOf(countPlayers))

        // A clean win credits the winner's weight, so a range hand with weight 0.5 adds 0.5.
        if (playersHighHanded == 0) {
            wins[highHanded] += holeHandWeights[highHanded]
            numberOfCalculatedBoards += holeHandWeights[highHanded]
        }
        else {
            // The scan stops once all tied seats are found; with two ties, each of them gets 0.5
            // and one split.
            var involved = playersHighHanded + 1
            val partialPot = 1.0 / involved
            var index = 0
            while (involved > 0) {
                if (handValueArray[index] == highHand) {
                    partialPots[index] += partialPot
                    splits[index]++
                    numberOfCalculatedBoards += partialPot
                    involved--
                }
                index++
            }
        }
        gameAmount++
        if ((gameAmount < amountOfNeededGames) && (startIx == 0)) {
            calculatingInProgressListener.sendProgress((100.0 * gameAmount) / amountOfNeededGames)
        }
    }

    private fun enumBoardsNoUnknown() {

        var index1: Int
        var index2: Int
        var index3: Int
        var index4: Int
        var index5: Int

        // The number of known board cards decides how many cards the loops add: none means five
        // nested loops, and four means one loop.
        when (boardCardSize) {
            0 -> {
                // With two known hands and an empty board, the specialized counter below is used
                // instead.
                if (countPlayers == 2) {
                    enum2GuysNoFlop()
                    return
                }
                index1 = startIx
                // Indices rise strictly from one depth to the next, so each board combination is
                // visited once, and the outer stride splits those combinations between workers.
                while (index1 <= limitIx1) {
                    board1 = deckEncoded[index1]
                    index2 = index1 + 1
                    while (index2 <= limitIx2) {
                        board2 = board1 or deckEncoded[index2]
                        index3 = index2 + 1
                        while (index3 <= limitIx3) {
                            board3 = board2 or deckEncoded[index3]
                            index4 = index3 + 1
                            while (index4 <= limitIx4) {
                                board4 = board3 or deckEncoded[index4]
                                index5 = index4 + 1
                                while (index5 <= limitIx5) {
                                    board5 = board4 or deckEncoded[index5]
                                    potResults()
                                    index5++
                                }
                                index4++
                            }
                            index3++
                        }
                        index2++
                    }
                    index1 += increment
                }
            }
            // With one board card, four cards are added, so the loops start at board2 and use the
            // limits one step higher.
            1 -> {
                index1 = startIx
                while (index1 <= limitIx2) {
                    board2 = boardCardsEncoded or deckEncoded[index1]
                    index2 = index1 + 1
                    while (index2 <= limitIx3) {
                        board3 = board2 or deckEncoded[index2]
                        index3 = index2 + 1
                        while (index3 <= limitIx4) {
                            board4 = board3 or deckEncoded[index3]
                            index4 = index3 + 1
                            while (index4 <= limitIx5) {
                                board5 = board4 or deckEncoded[index4]
                                potResults()
                                index4++
                            }
                            index3++
                        }
                        index2++
                    }
                    index1 += increment
                }
            }
            2 -> {
                index1 = startIx
                while (index1 <= limitIx3) {
                    board3 = boardCardsEncoded or deckEncoded[index1]
                    index2 = index1 + 1
                    while (index2 <= limitIx4) {
                        board4 = board3 or deckEncoded[index2]
                        index3 = index2 + 1
                        while (index3 <= limitIx5) {
                            board5 = board4 or deckEncoded[index3]
                            potResults()
                            index3++
                        }
                        index2++
                    }
                    index1 += increment
                }
            }
            3 -> {
                index1 = startIx
                while (index1 <= limitIx4) {
                    board4 = boardCardsEncoded or deckEncoded[index1]
                    index2 = index1 + 1
                    while (index2 <= limitIx5) {
                        board5 = board4 or deckEncoded[index2]
                        potResults()
                        index2++
                    }
                    index1 += increment
                }
            }
            4 -> {
                index1 = startIx
                while (index1 <= limitIx5) {
                    board5 = boardCardsEncoded or deckEncoded[index1]
                    potResults()
                    index1 += increment
                }
            }
            // A complete board needs no loop and is evaluated once.
            5 -> {
                board5 = boardCardsEncoded
                potResults()
            }
            else -> {
            }
        }
    }

    /**
     * Enumerates all boards for two known hands and no board cards, counting wins and splits directly.
     */
    private fun enum2GuysNoFlop() {

        // These counters are local to this method and are written to the shared arrays only at the
        // end; no progress is sent and numberOfCalculatedBoards is not touched.
        var potsWon_0 = 0
        var potsWon_1 = 0
        var splitPots = 0
        var gamesPlayed = 0
        var hand_0: Int
        var hand_1: Int

        var index1 = startIx
        while (index1 <= limitIx1) {
            board1 = deckEncoded[index1]
            var index2 = index1 + 1
            while (index2 <= limitIx2) {
                board2 = board1 or deckEncoded[index2]
                var index3 = index2 + 1
                while (index3 <= limitIx3) {
                    board3 = board2 or deckEncoded[index3]
                    var index4 = index3 + 1
                    while (index4 <= limitIx4) {
                        board4 = board3 or deckEncoded[index4]
                        var index5 = index4 + 1
                        while (index5 <= limitIx5) {
                            board5 = board4 or deckEncoded[index5]
                            hand_0 = HandEval.hand7Eval(board5 or holeHandEncoded[0])
                            hand_1 = HandEval.hand7Eval(board5 or holeHandEncoded[1])
                            handValueArray[0] = hand_0
                            handValueArray[1] = hand_1

                            // A copy is stored because handValueArray is overwritten on the next
                            // board.
                            handValueList.add(handValueArray.copyOf(2))

                            gamesPlayed++
                            gameAmount++
                            if (hand_0 > hand_1) potsWon_0++ else if (hand_0 == hand_1) splitPots++
                            index5++
                        }
                        index4++
                    }
                    index3++
                }
                index2++
            }
            index1 += increment
        }

        // Player 1 wins whatever was neither won by player 0 nor split; with 1000 games, 400 wins
        // and 50 splits, that gives 550.
        potsWon_1 = gamesPlayed - potsWon_0 - splitPots
        wins[0] = potsWon_0.toDouble()
        wins[1] = potsWon_1.toDouble()
        splits[1] = splitPots.toLong()
        splits[0] = splits[1]
        // Each player gets half of every split pot, so 50 splits give 25.0 each.
        partialPots[1] = splitPots / 2.0
        partialPots[0] = partialPots[1]
    }

    private fun randomBoard() {

        var k: Int
        var i: Long
        // gameAmount rises only in potResults, so a sample whose range deal fails adds nothing and
        // a new board is drawn.
        while (gameAmount < amountOfNeededGames) {
            setOfRandomBoard.clear()
            // Only the missing board cards are drawn, so with three known board cards k is 2.
            k = 5 - boardCardSize
            i = boardCardsEncoded
            // Repeats random draws, skipping dealt indices, until k distinct free cards are
            // chosen.
            while (setOfRandomBoard.size != k) {
                val randomInt = random.nextInt(dealt.size)
                if (!dealt[randomInt]) {
                    setOfRandomBoard.add(randomInt)
                    dealt[randomInt] = true
                    i += deckEncoded[randomInt]
                }
            }
            board5 = i
            randomHandFromRange(0)
            // Clears only this board's cards so the next sample starts with every card free again.
            for (index in setOfRandomBoard) dealt[index] = false
        }
    }

    /**
     * Deals one random pair to each range in turn, recursing to the next range; the last range
     * triggers potResults.
     */
    private fun randomHandFromRange(rangePlayersDealt: Int) {
        val rangeHands = newListOfCardPairRanges[rangePlayersDealt]
        val randomHand = rangeHands[random.nextInt(rangeHands.size)]
        val cardPair = randomHand.arrayOfCardIndex
        val weight = randomHand.weight.toDouble()
        // If either card is already taken, the method returns without dealing, and the whole
        // sample is dropped.
        if (!dealt[cardPair[0]] && !dealt[cardPair[1]]) { // If both cards are free.
            holeHandEncoded[firstRangePlayer + rangePlayersDealt] =
                    deckEncoded[cardPair[0]] or deckEncoded[cardPair[1]]
            // This weight is what potResults credits if this seat wins alone.
            holeHandWeights[firstRangePlayer + rangePlayersDealt] = weight
            // Chosen cards are marked dealt for the later ranges.
            dealt[cardPair[0]] = true
            dealt[cardPair[1]] = true
            if (rangePlayersDealt == (newListOfCardPairRanges.size - 1)) { // If this is the last range
                potResults()
            } else {
                randomHandFromRange(rangePlayersDealt + 1)
            }
            // Freeing the cards after the recursion returns keeps dealt valid for the next sample.
            dealt[cardPair[0]] = false
            dealt[cardPair[1]] = false
        }
    }

}
