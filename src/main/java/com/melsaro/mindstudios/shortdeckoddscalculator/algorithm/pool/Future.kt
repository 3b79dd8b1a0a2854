package com.melsaro.mindstudios.shortdeckoddscalculator.algorithm.pool

import java.util.concurrent.CompletableFuture
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.startCoroutine

/**
 * Starts new coroutine and returns its result as an implementation of [CompletableFuture].
 * See [CommonPool] for the details.
 *
 * @param context coroutine context, see [CommonPool]
 * @param block the coroutine code
 */
fun <T> future(
        context: CoroutineContext = CommonPool,
        block: suspend () -> T
): CompletableFuture<T> = CompletableFutureCoroutine<T>(context).also { block.startCoroutine(it) }
