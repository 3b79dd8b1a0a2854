/*
 * Wraps a continuation so that each resume runs as a task on the given ForkJoinPool rather than on
 * the resuming thread, keeping the original context.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.algorithm.pool

import java.util.concurrent.ForkJoinPool
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

internal class PoolContinuation<T>(val pool: ForkJoinPool, val cont: Continuation<T>) : Continuation<T> {

    override val context: CoroutineContext =
        cont.context

    override fun resumeWith(result: Result<T>) {
        pool.execute { cont.resumeWith(result) }
    }
}
