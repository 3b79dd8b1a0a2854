package com.galleno.showdown

import com.galleno.poker.Card
import com.galleno.poker.CardPair
import com.galleno.poker.CardSet

/**
 * One calculation's input: the known hands, the board and the ranged hands; the deck is the short
 * deck less hole, board and dead cards. Hands with unknown cards come in as ranges, so none is
 * left unknown here.
 */
class UserInput private constructor(
    private val holeCards: Array<CardSet>,
    private val boardCards: CardSet,
    private val deck: CardSet,
    val range: List<List<CardPair>>
) {
    val listRangesComboCards: List<List<CardPair>>
        get() = range

    fun deck() = deck

    fun holeCards() = holeCards

    fun boardCards() = boardCards

    fun nUnknown() = 0

    companion object {
        /**
         * holeCards: faces joined by commas, two a hand ("Ah,As,Kh,Ks"); board and dead cards:
         * faces one after another ("AhKd7c"). Null when a face is not a short deck card.
         */
        fun newUserInput(holeCards: String, board: String, deadCards: String, ranges: List<List<CardPair>>): UserInput? =
            try {
                val holeCardList = holeCards.split(",").filter(String::isNotBlank).map { Card(it.trim()) }
                val hands = holeCardList.chunked(2).map(::CardSet).toTypedArray()
                val boardSet = CardSet.fromFaces(board)
                val used = holeCardList + boardSet.cards + CardSet.fromFaces(deadCards).cards
                UserInput(hands, boardSet, CardSet(CardSet.shortDeck().cards - used.toSet()), ranges)
            } catch (e: IllegalArgumentException) {
                null
            }

        /**
         * Each range as card pairs written together and joined by commas, such as "AhAs,KhKs".
         */
        fun newUserInput(holeCards: String, board: String, deadCards: String, ranges: Array<String>): UserInput? =
            try {
                newUserInput(holeCards, board, deadCards, ranges.map { range ->
                    range.split(",").filter(String::isNotBlank).map { CardPair(CardSet.fromFaces(it).cards.toMutableList()) }
                })
            } catch (e: IllegalArgumentException) {
                null
            }
    }
}
