package com.galleno.poker

/**
 * An ordered set of cards; the position of a card is its index for the workers' deck arrays.
 */
class CardSet(val cards: List<Card>) {

    fun getIndex(card: Card): Int = cards.indexOf(card)

    companion object {
        /**
         * Faces written one after another, such as "AhKd7c"; blanks between them are skipped.
         */
        fun fromFaces(faces: String): CardSet =
            CardSet(faces.filterNot(Char::isWhitespace).chunked(2).map(::Card))

        fun shortDeck(): CardSet =
            CardSet(Card.RANKS.flatMap { rank -> Card.SUITS.map { suit -> Card("$rank$suit") } })
    }
}
