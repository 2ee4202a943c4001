package pl.norririo.coroutinedispatchers

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The dispatchers that the code runs its coroutines on: the UI thread and the blocking-I/O pool.
 */
object DispatcherProvider {
    val main: CoroutineDispatcher = Dispatchers.Main

    val IO: CoroutineDispatcher = Dispatchers.IO
}
