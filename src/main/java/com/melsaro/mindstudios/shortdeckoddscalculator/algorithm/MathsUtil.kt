package com.melsaro.mindstudios.shortdeckoddscalculator.algorithm

object MathsUtil {
    /**
     * C(n, k) by the multiplicative formula, which stays exact in each step: C(32, 3) = 4960.
     */
    fun binomialCoefficientFast(n: Int, k: Int): Int {
        if (k < 0 || k > n) return 0
        var result = 1L
        for (i in 1..minOf(k, n - k)) result = result * (n - i + 1) / i
        return result.toInt()
    }
}
