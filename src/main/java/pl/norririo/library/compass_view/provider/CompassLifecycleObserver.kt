/*
 * Ties a CompassManager to a lifecycle by calling register on each resume and unregister on each
 * pause, so the two calls stay paired.
 */
package pl.norririo.library.compass_view.provider

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class CompassLifecycleObserver(private val compassManager: CompassManager): LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onLifecycleResume() {
        compassManager.register()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onLifecyclePause() {
        compassManager.unregister()
    }
}
