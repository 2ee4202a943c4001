package pl.norririo.framework.core.taskSystem

import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow

/**
 * Hands the states of the background tasks to whoever listens.
 */
open class TaskEmitter {
    private val channel = BroadcastChannel<TaskServiceState>(Channel.BUFFERED)

    fun observe(): Flow<TaskServiceState> = channel.asFlow()

    fun emit(state: TaskServiceState) {
        channel.offer(state)
    }

    /**
     * The emitter of the app's background task service.
     */
    object BackgroundTaskEmitter : TaskEmitter()
}
