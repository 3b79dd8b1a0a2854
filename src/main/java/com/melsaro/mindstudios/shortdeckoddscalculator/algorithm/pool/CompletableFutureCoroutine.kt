/*
 * A CompletableFuture that is also a coroutine's Continuation: the coroutine's value or exception
 * completes the future that callers wait on.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.algorithm.pool

import java.util.concurrent.CompletableFuture
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

class CompletableFutureCoroutine<T>(override val context: CoroutineContext) :
    CompletableFuture<T>(), Continuation<T> {
    override fun resumeWith(result: Result<T>) {
        result.onSuccess { complete(it) }
        result.onFailure { completeExceptionally(it) }
    }
}
