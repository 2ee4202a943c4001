package pl.norririo.treespot.treespotCommon.location

import com.github.alvezo.coroutineLocation.provider.InternalLastLocationProvider
import com.github.alvezo.coroutineLocation.provider.getLastCachedLocation
import com.github.alvezo.coroutineLocation.state.LocationState
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Fills the cached location (which the lists' distances read) from the device's last known
 * location, when none is cached yet.
 */
object LocationCacheLoader {

    fun loadIfNotCached() {
        if (getLastCachedLocation() is LocationState.Success) return
        GlobalScope.launch {
            runCatching { InternalLastLocationProvider().getLastLocation() }
        }
    }
}
