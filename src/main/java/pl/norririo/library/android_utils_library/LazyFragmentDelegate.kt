package pl.norririo.library.android_utils_library

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Just like `by lazy`, but the cached value is dropped when the fragment's View is destroyed
 * and produced again on the next access.
 */
class LazyFragmentDelegate<T>(val producer: () -> T) : ReadOnlyProperty<Fragment, T> {
    private var cachedValue: T? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        cachedValue?.let { return it }

        // Each cache miss adds an observer to the current view lifecycle, so a recreated view
        // clears only its own cached value.
        thisRef.viewLifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                cachedValue = null
            }
        })

        cachedValue = producer()
        return cachedValue!!
    }
}
