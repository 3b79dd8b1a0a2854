/*
 * Declares generic entity sharing, with subscribers receiving entities through a coroutine
 * ReceiveChannel.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.data.repository

import kotlinx.coroutines.channels.ReceiveChannel

interface ShareEntityRepository {
    fun <T : Any> shareEntity(entity: T)
    /**
     * T cannot be inferred from arguments, so callers must give it explicitly or through the
     * expected type.
     */
    fun <T : Any> subscribeToReceiveEntity(): ReceiveChannel<T>
}
