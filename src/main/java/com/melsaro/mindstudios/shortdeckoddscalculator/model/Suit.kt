/*
 * Card suits as lowercase letters plus NONE for blank; fromString lowercases input and returns
 * NONE for unknown characters.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.model

enum class Suit(private val suit: Char) {
    NONE (' '),
    DIAMONDS ('d'),
    CLUBS ('c'),
    HEARTS ('h'),
    SPADES ('s');

    override fun toString() : String = suit.toString()

    companion object {
        fun fromString(suit: Char) : Suit {
            return Suit.values().find { it.suit == suit.toLowerCase() } ?: NONE
        }
    }
}
