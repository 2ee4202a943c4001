package pl.norririo.treespot.trailNetworkMap.navigation

import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class DebounceLaunch(val coroutineScope: CoroutineScope) {
    private var debounceJob: Job? = null

    // Cancels the pending block and runs the new one after the given delay
    fun launch(delayTime: Duration, block: suspend CoroutineScope.() -> Unit) {
        // Only the last call within the delay runs; earlier pending blocks are dropped.
        debounceJob?.cancel()

        debounceJob = coroutineScope.launch {
            delay(delayTime.toLongMilliseconds())
            // The block gets the outer scope as receiver, so coroutines it launches survive the
            // next call's cancel.
            if(isActive) block(coroutineScope)
        }
    }

    // Drops the pending block, or stops it while it runs
    fun cancel() {
        debounceJob?.cancel()
    }
}
