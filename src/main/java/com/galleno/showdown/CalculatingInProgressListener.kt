/*
 * Receives progress as a percentage; the tally overload does nothing unless overridden.
 */
package com.galleno.showdown

interface CalculatingInProgressListener {
    fun sendProgress(percents: Double)
    fun sendProgress(wins: LongArray, pars: DoubleArray, trail: Long) { }
}
