/*
 * Runs a calculation by starting one Enumerator per configured thread over the parsed input,
 * passing each its index and the thread count. It then waits for them all and prints the elapsed
 * time.
 */
package com.galleno.showdown

import java.util.concurrent.atomic.AtomicInteger

object Showdown {

    private var threads: Int = 8

    var potsCounter: AtomicInteger = AtomicInteger()

    fun calculate(
            cards: String,
            bord: String,
            ranges: Array<String>,
            listener: CalculatingInProgressListener,
            trail: Int
    ): DoubleArray {
        val enumerators: Array<Enumerator?> = Array(threads){null}
        // If newUserInput returns null, the !! below throws a NullPointerException when the first
        // Enumerator is built.
        val userInput: UserInput? = UserInput.newUserInput(cards, bord, "", ranges)
        val threadCount = enumerators.size

        val startNano = System.currentTimeMillis()

        for (index in 0 until threadCount) {

            enumerators[index] = Enumerator(index, threads, userInput!!.deck(), userInput.holeCards(), userInput.range, userInput.boardCards(), listener, trail)
            enumerators[index]!!.start()
        }

        for (enumerator in enumerators) {
            try {
                // An interrupted join is ignored and the loop goes on to the next enumerator.
                enumerator!!.join()
            }
            catch (e: InterruptedException) {
            }
        }

        // The elapsed time printed here is in milliseconds.
        println("sec" + (System.currentTimeMillis() - startNano ))

        return DoubleArray(6)
    }

}
