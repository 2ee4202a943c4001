package pl.norririo.library.mvvm.architecture.flow

import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow

/**
 * Events for whoever collects at the time they are sent.
 */
class EventChannel<T> {
    private val channel = BroadcastChannel<T>(Channel.BUFFERED)

    fun asFlow(): Flow<T> = channel.asFlow()

    suspend fun sendEvent(event: T) {
        channel.send(event)
    }
}
