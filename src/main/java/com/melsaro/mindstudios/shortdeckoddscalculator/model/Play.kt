/*
 * Bundles one calculator setup: board, hands, dead cards and whether three of a kind beats a
 * straight. isEmpty needs exactly two fully blank hands, so the no-argument constructor, with no
 * hands, is never empty.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.model

import java.util.Objects

data class Play(var id : Int = 0,
                var threeOfKindBeatsStraight: Boolean,
                var board: Board,
                var hands: MutableList<Hand>,
                var deadCards: List<Card>
) {
    constructor() : this(0, false, Board(), mutableListOf(), mutableListOf())

    fun isNotEmptyPlay() = !isEmpty()
    fun isEmpty() : Boolean = board.isEmpty() && hands.size == 2 &&
            hands.all{it.isFullEmpty()} && deadCards.isEmpty()

    // The id is left out of equality on purpose
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A subclass instance never equals a Play.
        if (other == null || javaClass != other.javaClass) return false
        other as Play
        return threeOfKindBeatsStraight == other.threeOfKindBeatsStraight &&
                board == other.board &&
                hands == other.hands &&
                deadCards == other.deadCards
    }

    /**
     * Hashes the same four fields equals compares, keeping the two consistent.
     */
    override fun hashCode(): Int = Objects.hash(threeOfKindBeatsStraight, board, hands, deadCards)
}
