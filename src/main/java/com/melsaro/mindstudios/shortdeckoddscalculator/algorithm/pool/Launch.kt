package com.melsaro.mindstudios.shortdeckoddscalculator.algorithm.pool

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

/**
 * Launches a new coroutine without result.
 * See [CommonPool] for the details.
 *
 * @param context coroutine context, see [CommonPool] and [EmptyCoroutineContext]
 * @param block the coroutine code
 */
fun launch(
        context: CoroutineContext = EmptyCoroutineContext,
        block: suspend () -> Unit
) {
    // With the default EmptyCoroutineContext the block runs on the calling thread until it first
    // suspends; nothing is returned to wait on or cancel.
    block.startCoroutine(object : Continuation<Unit> {
        override val context: CoroutineContext = context

        override fun resumeWith(result: Result<Unit>) {
            // failures go to the current thread's uncaught exception handler
            result.exceptionOrNull()?.let { exception ->
                Thread.currentThread().let { it.uncaughtExceptionHandler.uncaughtException(it, exception) }
            }
        }
    })
}
