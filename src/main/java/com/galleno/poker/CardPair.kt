/*
 * Holds a card list, a two-slot index array and a weight that defaults to 1.0.
 */
package com.galleno.poker

class CardPair(
    val listOfCard: MutableList<Card> = ArrayList(),
    var arrayOfCardIndex: IntArray = IntArray(2),
    var weight: Double = 1.0
)
