package com.melsaro.mindstudios.shortdeckoddscalculator.algorithm

/**
 * These are comparator-style results: negative for less, positive for greater, zero for equal.
 */
const val LESS: Int = -1

const val LARGE: Int = 1

const val EQUAL: Int = 0
