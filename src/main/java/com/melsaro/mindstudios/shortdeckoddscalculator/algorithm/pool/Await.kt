package com.melsaro.mindstudios.shortdeckoddscalculator.algorithm.pool

import java.util.concurrent.CompletableFuture
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Suspends until this future completes, returning the result.
 */
suspend fun <T> CompletableFuture<T>.await() = suspendCoroutine<T> { cont ->
    whenComplete { result, exception ->
        if (exception == null) cont.resume(result)
        else cont.resumeWithException(exception)
    }
}
