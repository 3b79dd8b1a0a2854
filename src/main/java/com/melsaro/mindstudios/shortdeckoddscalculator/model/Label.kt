/*
 * Card ranks of the short deck, six through ace, plus NONE for a blank, each with its
 * one-character symbol.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.model

enum class Label (val charOfLabel: Char) {
    ACE ('A'),
    SIX ('6'),
    SEVEN ('7'),
    EIGHT ('8'),
    NINE ('9'),
    TEN ('T'),
    JACK ('J'),
    QUEEN ('Q'),
    KING ('K'),
    NONE (' ');

    override fun toString() : String = charOfLabel.toString()

    companion object {
        fun fromString(label: Char) : Label {
            // Case-insensitive lookup; unknown characters give NONE instead of throwing.
            return values().find { it.charOfLabel == label.toUpperCase() } ?: NONE
        }
    }
}
