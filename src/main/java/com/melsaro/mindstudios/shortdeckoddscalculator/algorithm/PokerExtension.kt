/*
 * Provides helpers over two-character card strings: the first character gives a face index from 6
 * (six) to 14 (ace) by its position in SHORT_DECK_FACES, and the second gives the suit. Also
 * counts faces, times a block, and builds combinations recursively.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.algorithm

const val SHORT_DECK_FACES = "6789TJQKA"

fun indexCardOfFaces(
    card: String
) = (SHORT_DECK_FACES.indexOf(card[0]) + 6).toShort()

fun indexCardOfFaces(
    cardChar: Char
) = (SHORT_DECK_FACES.indexOf(cardChar) + 6).toShort()

fun suit(
    card: String
) = card[1]


fun getCardsIndexes(arrayFaces: Array<String>): List<Short> {
    return arrayFaces.map { indexCardOfFaces(it) }
}

fun getIndexCountRepeat(
    cardList: List<Short>,
    repeatCount: Int
): List<Short> {
    // Returns the faces that occur exactly repeatCount times, e.g. [14,14,9] with 2 gives [14], in
    // hash-map order.
    val listHighPairCard: MutableMap<Short, Int> = hashMapOf()
    cardList.forEach {
        listHighPairCard[it] = if (listHighPairCard.containsKey(it)) listHighPairCard[it]!!.inc() else 1
    }
    return listHighPairCard.filter { it.value == repeatCount }.map { it.key }
}

inline fun checkTimeOfMethodExecution(method: () -> Unit, callback: (Long) -> Unit) {
    val startTime = System.nanoTime()
    method()
    // The callback receives the elapsed nanoseconds.
    callback((System.nanoTime() - startTime))
}

fun helper(
    combinations: MutableList<Array<String>>,
    input: Array<String>,
    current: Array<String>,
    index: Int,
    combo: Int
) {
    // At depth combo a copy of current is stored; below that, each position whose entry differs
    // from input's is set to input's value in a fresh copy before recursing.
    if (index == combo) {
        current.clone().filterNotNull().toTypedArray().let { combinations.add(it) }
    } else {
        input.indices.forEach {
            val current2 = current.clone()
            if (current[it] != input[it]) {
                current2[it] = input[it]
                helper(combinations, input, current2, index + 1, combo)
            }
        }
    }
}
