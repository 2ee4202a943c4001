/*
 * Stand-in for Google Play services (play-services-maps), which these machines lack: a marker that the code put
 * on a GoogleMap. It keeps its position, title, snippet, icon, tag, visibility and z-index, so the host can list
 * it and tap it (GoogleMap.performMarkerClick).
 */
package com.google.android.gms.maps.model

import com.google.android.gms.maps.GoogleMap

class Marker internal constructor(private val map: GoogleMap, val id: String, options: MarkerOptions) {

    var position: LatLng = options.positionValue ?: throw IllegalArgumentException("a marker needs a position")
        set(value) {
            field = value
            map.onMarkerMoved(this)
        }

    var title: String? = options.titleValue

    var snippet: String? = options.snippetValue

    /** The image the marker shows (the default marker when none was given). */
    val icon: BitmapDescriptor
        get() = iconDescriptor ?: BitmapDescriptorFactory.defaultMarker()
    private var iconDescriptor: BitmapDescriptor? = options.iconValue

    val anchorU: Float = options.anchorU
    val anchorV: Float = options.anchorV

    var tag: Any? = null

    var zIndex: Float = options.zIndexValue

    /** A hidden marker can't be tapped and shows no info window. */
    var isVisible: Boolean = options.visibleValue
        set(value) {
            field = value
            if (!value) hideInfoWindow()
        }

    /** True once the marker left the map (remove() or GoogleMap.clear()). */
    internal var isRemoved = false

    val isInfoWindowShown: Boolean
        get() = map.infoWindowMarker === this

    fun setIcon(iconDescriptor: BitmapDescriptor?) {
        this.iconDescriptor = iconDescriptor
    }

    /** Shows (or, when shown, renews) the marker's info window, from the map's info window adapter. */
    fun showInfoWindow() {
        map.showInfoWindow(this)
    }

    fun hideInfoWindow() {
        if (isInfoWindowShown) map.hideInfoWindow()
    }

    fun remove() {
        map.removeMarker(this)
    }

    override fun toString(): String =
        "Marker($id, position=$position, title=$title, snippet=$snippet, icon=$icon, tag=$tag, " +
                "visible=$isVisible, zIndex=$zIndex)"
}
