package com.galleno.poker

/**
 * Short deck hand values. A card is one bit of a 64-bit mask (four bits a rank, sixes lowest), so
 * masks of distinct cards can be or-ed or added. A value holds its rank in RANK_MASK and up to five
 * kicker ranks (6 to 14, four bits each) below it, so a higher value is a better hand. Sixes to aces
 * only: A-6-7-8-9 is the lowest straight and a flush beats a full house.
 */
object HandEval {
    private const val RANK_SHIFT = 20
    const val RANK_MASK = 0xF shl RANK_SHIFT

    const val NO_PAIR = 0
    const val PAIR = 1 shl RANK_SHIFT
    const val TWO_PAIR = 2 shl RANK_SHIFT
    const val THREE_OF_A_KIND = 3 shl RANK_SHIFT
    const val STRAIGHT = 4 shl RANK_SHIFT
    const val FULL_HOUSE = 5 shl RANK_SHIFT
    const val FLUSH = 6 shl RANK_SHIFT
    const val FOUR_OF_A_KIND = 7 shl RANK_SHIFT
    const val STRAIGHT_FLUSH = 8 shl RANK_SHIFT
    /**
     * The value of an ace-high straight flush.
     */
    const val ROYAL_FLUSH = STRAIGHT_FLUSH or (14 shl 16)

    private const val WHEEL = 0b100001111

    /**
     * With the rule on, a set takes the rank code of a straight and a straight that of a set, as
     * RankType.changeRules swaps them, so a set beats a straight.
     */
    @Volatile
    private var setRank = THREE_OF_A_KIND
    @Volatile
    private var straightRank = STRAIGHT

    fun changeRules(threeOfKindBeatsStraight: Boolean) {
        setRank = if (threeOfKindBeatsStraight) STRAIGHT else THREE_OF_A_KIND
        straightRank = if (threeOfKindBeatsStraight) THREE_OF_A_KIND else STRAIGHT
    }

    fun encode(card: Card): Long = 1L shl (card.rank * 4 + card.suit)

    fun encode(cardSet: CardSet): Long = cardSet.cards.fold(0L) { mask, card -> mask or encode(card) }

    /**
     * The best five-card value among the cards of the mask (up to seven).
     */
    fun hand7Eval(mask: Long): Int {
        val counts = IntArray(9)
        val suitRanks = IntArray(4)
        var rest = mask
        while (rest != 0L) {
            val bit = java.lang.Long.numberOfTrailingZeros(rest)
            rest = rest and (rest - 1)
            counts[bit / 4]++
            suitRanks[bit % 4] = suitRanks[bit % 4] or (1 shl (bit / 4))
        }
        val present = ranksDown(counts) { it > 0 }
        var best = NO_PAIR or kickers(present.take(5))

        suitRanks.filter { Integer.bitCount(it) >= 5 }.forEach { flushRanks ->
            val top = straightTop(flushRanks)
            if (top >= 0) return STRAIGHT_FLUSH or ((top + 6) shl 16)
            best = maxOf(best, FLUSH or kickers((8 downTo 0).filter { flushRanks shr it and 1 == 1 }.take(5)))
        }

        val quads = ranksDown(counts) { it == 4 }
        val sets = ranksDown(counts) { it == 3 }
        val pairs = ranksDown(counts) { it == 2 }
        if (quads.isNotEmpty()) {
            best = maxOf(best, FOUR_OF_A_KIND or kickers(quads.take(1) + present.filter { it != quads[0] }.take(1)))
        }
        if (sets.isNotEmpty() && sets.size + pairs.size >= 2) {
            best = maxOf(best, FULL_HOUSE or kickers(listOf(sets[0], (sets.drop(1) + pairs).maxOrNull()!!)))
        }
        val top = straightTop(present.fold(0) { acc, rank -> acc or (1 shl rank) })
        if (top >= 0) best = maxOf(best, straightRank or ((top + 6) shl 16))
        if (sets.isNotEmpty()) {
            best = maxOf(best, setRank or kickers(sets.take(1) + ranksDown(counts) { it == 1 }.take(2)))
        }
        if (pairs.size >= 2) {
            val kicker = present.filter { it != pairs[0] && it != pairs[1] }.take(1)
            best = maxOf(best, TWO_PAIR or kickers(pairs.take(2) + kicker))
        } else if (pairs.size == 1) {
            best = maxOf(best, PAIR or kickers(pairs + ranksDown(counts) { it == 1 }.take(3)))
        }
        return best
    }

    private fun ranksDown(counts: IntArray, predicate: (Int) -> Boolean) = (8 downTo 0).filter { predicate(counts[it]) }

    // Rank indexes 0..8 become face values 6..14, the first in the highest four bits.
    private fun kickers(ranks: List<Int>) =
        ranks.foldIndexed(0) { i, acc, rank -> acc or ((rank + 6) shl (16 - 4 * i)) }

    // Index of the top card of the best straight in the rank bits, or -1; the wheel tops at nine.
    private fun straightTop(rankBits: Int): Int {
        for (top in 8 downTo 4) {
            if (rankBits shr (top - 4) and 0x1F == 0x1F) return top
        }
        return if (rankBits and WHEEL == WHEEL) 3 else -1
    }
}
