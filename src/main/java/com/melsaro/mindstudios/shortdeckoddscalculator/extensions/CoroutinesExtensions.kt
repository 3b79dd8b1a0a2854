/*
 * Wraps launch on the receiver scope: runOnUi runs a block on Dispatchers.Main, and runWithDelay
 * waits on Dispatchers.Default before handing the block to runOnUi.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.extensions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun CoroutineScope.runOnUi(function: () -> Unit): Job =
    launch(Dispatchers.Main) { function() }

fun CoroutineScope.runWithDelay(timeMillis: Long, function: () -> Unit): Job =
    launch(Dispatchers.Default) {
        delay(timeMillis)
        // Called on the inner coroutine's scope, so cancelling the returned Job also cancels the
        // UI launch.
        runOnUi(function)
    }
