/*
 * Holds a double that many threads can read and add to without locks, using compare-and-set on its
 * raw bits.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.algorithm

import java.util.concurrent.atomic.AtomicLong

/**
 * A Double updated atomically, kept as its bit pattern in an AtomicLong.
 */
class AtomicDouble(initialValue: Double) {
    private val bits = AtomicLong(initialValue.toRawBits())

    fun get(): Double = Double.fromBits(bits.get())

    fun set(value: Double) = bits.set(value.toRawBits())

    fun addAndGet(delta: Double): Double {
        while (true) {
            val current = bits.get()
            val next = (Double.fromBits(current) + delta).toRawBits()
            // Fails if another thread changed the bits since the read, then retries, so no delta
            // is lost.
            if (bits.compareAndSet(current, next)) return Double.fromBits(next)
        }
    }
}
