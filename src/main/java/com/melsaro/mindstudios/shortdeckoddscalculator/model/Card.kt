/*
 * Represents one card as a label plus a suit, with NONE marking an empty slot, and can be built
 * from a two-character string or restored from a Parcel. Equality and hashing use only label and
 * suit, so two cards that differ only in isSelected count as equal.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Objects

data class Card(var label: Label, var suit: Suit, var isSelected: Boolean = false) :
    Parcelable {

    constructor() : this(Label.NONE, Suit.NONE, false)

    /**
     * Reads only the first two characters, uppercasing the label and lowercasing the suit, so "kS"
     * is read as 'K' and 's'; a string shorter than two characters throws.
     */
    constructor(card: String) : this(
        Label.fromString(card[0].uppercaseChar()),
        Suit.fromString(card[1].lowercaseChar()),
        false
    )

    override fun toString() = "$label$suit"

    fun isNotEmpty() =
        label != Label.NONE && suit != Suit.NONE

    fun isEmpty() =
        label == Label.NONE || suit == Suit.NONE

    val face: String
        get() = toString()

    override fun equals(other: Any?): Boolean {
        if (other !is Card) return false
        return javaClass == other.javaClass && label == other.label && suit == other.suit
    }

    override fun hashCode() =
        Objects.hash(label, suit)

    override fun describeContents() =
        0

    /**
     * The field order here must match createFromParcel: label name, then suit name, then the flag
     * as 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(label.name)
        parcel.writeString(suit.name)
        parcel.writeInt(if (isSelected) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<Card> {
        override fun createFromParcel(parcel: Parcel) =
            Card(
                Label.valueOf(parcel.readString()!!),
                Suit.valueOf(parcel.readString()!!),
                parcel.readInt() != 0
            )

        override fun newArray(i: Int) =
            arrayOfNulls<Card>(i)
    }
}
