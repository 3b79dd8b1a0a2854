package com.galleno.poker

/**
 * One card of the short deck, built from its face such as "Ah": rank is 0 for a six up to 8 for an
 * ace, suit is the index of the suit letter in SUITS.
 */
data class Card(val face: String) {
    val rank: Int = RANKS.indexOf(face[0].uppercaseChar())
    val suit: Int = SUITS.indexOf(face[1].lowercaseChar())

    init {
        require(face.length == 2 && rank >= 0 && suit >= 0) { "Not a short deck card: $face" }
    }

    override fun toString() = face

    companion object {
        const val RANKS = "6789TJQKA"
        const val SUITS = "hscd"
    }
}
