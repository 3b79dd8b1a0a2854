package com.melsaro.mindstudios.shortdeckoddscalculator.algorithm.pool

import java.util.concurrent.ForkJoinPool

/**
 * A common thread pool singleton instance based on [ForkJoinPool.commonPool].
 */
object CommonPool : Pool(ForkJoinPool.commonPool())
