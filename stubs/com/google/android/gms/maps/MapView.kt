/*
 * Stand-in for Google Play services (play-services-maps), which these machines lack: the view that holds a
 * GoogleMap. It draws no map; it hands its GoogleMap to getMapAsync callbacks (on the main looper, once onCreate
 * was called) and follows the lifecycle calls that its owner forwards. The host reaches the map through
 * [mapForHost].
 */
package com.google.android.gms.maps

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout

open class MapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val googleMap = GoogleMap(this)
    private val mainHandler = Handler(Looper.getMainLooper())
    private val waitingCallbacks = mutableListOf<OnMapReadyCallback>()
    private var isCreated = false
    private var isDestroyed = false

    /** Between onResume and onPause: the map is on screen and the user can touch it. */
    internal var isMapResumed = false
        private set

    /** The map of this view, for the host (the code gets it through getMapAsync). */
    val mapForHost: GoogleMap
        get() = googleMap

    /** Calls [callback] with the map on the main thread, after onCreate. */
    open fun getMapAsync(callback: OnMapReadyCallback) {
        if (isDestroyed) return
        waitingCallbacks.add(callback)
        if (isCreated) deliverMap()
    }

    /** Kotlin form of [getMapAsync], since a Kotlin interface takes no lambda. */
    open fun getMapAsync(callback: (GoogleMap) -> Unit) = getMapAsync(object : OnMapReadyCallback {
        override fun onMapReady(googleMap: GoogleMap) = callback(googleMap)
    })

    open fun onCreate(savedInstanceState: Bundle?) {
        isCreated = true
        isDestroyed = false
        deliverMap()
    }

    /** The map is visible from here on; the stand-in has nothing to draw, so only resuming changes it. */
    open fun onStart() {}

    open fun onResume() {
        isMapResumed = true
    }

    open fun onPause() {
        isMapResumed = false
    }

    open fun onStop() {
        isMapResumed = false
    }

    /** After this the view hands out the map no more. */
    open fun onDestroy() {
        isMapResumed = false
        isCreated = false
        isDestroyed = true
        waitingCallbacks.clear()
        googleMap.hideInfoWindow()
    }

    /** Frees the fetched tiles, as the map frees its caches. */
    open fun onLowMemory() {
        googleMap.clearTileCaches()
    }

    private fun deliverMap() {
        val callbacks = waitingCallbacks.toList()
        waitingCallbacks.clear()
        callbacks.forEach { callback ->
            mainHandler.post { if (!isDestroyed) callback.onMapReady(googleMap) }
        }
    }
}
