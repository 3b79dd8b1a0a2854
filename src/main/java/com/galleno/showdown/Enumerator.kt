package com.galleno.showdown

import com.galleno.poker.CardPair
import com.galleno.poker.CardSet

/**
 * A worker thread that runs one RangeWorker over its slice of the boards.
 */
class Enumerator(
    startIx: Int,
    increment: Int,
    deck: CardSet,
    holeCards: Array<CardSet>,
    ranges: List<List<CardPair>>,
    boardCards: CardSet,
    listener: CalculatingInProgressListener,
    amountOfNeededGames: Int
) : Thread() {
    val rangeWorker = RangeWorker(startIx, increment, deck, holeCards, ranges, boardCards, listener, amountOfNeededGames)

    override fun run() = rangeWorker.run()
}
