/*
 * Stand-in for Google Play services (play-services-maps), which these machines lack: what a marker is made
 * with. A marker needs a position; with no icon it shows the default marker.
 */
package com.google.android.gms.maps.model

class MarkerOptions {
    internal var positionValue: LatLng? = null
    internal var iconValue: BitmapDescriptor? = null
    internal var titleValue: String? = null
    internal var snippetValue: String? = null
    internal var anchorU = 0.5f
    internal var anchorV = 1f
    internal var zIndexValue = 0f
    internal var visibleValue = true

    fun position(latLng: LatLng): MarkerOptions = apply { positionValue = latLng }

    fun icon(iconDescriptor: BitmapDescriptor?): MarkerOptions = apply { iconValue = iconDescriptor }

    fun title(title: String?): MarkerOptions = apply { titleValue = title }

    fun snippet(snippet: String?): MarkerOptions = apply { snippetValue = snippet }

    /** The point of the icon that sits on the position, as fractions of its width and height (0,0 = top left). */
    fun anchor(u: Float, v: Float): MarkerOptions = apply {
        anchorU = u
        anchorV = v
    }

    fun zIndex(zIndex: Float): MarkerOptions = apply { zIndexValue = zIndex }

    fun visible(visible: Boolean): MarkerOptions = apply { visibleValue = visible }
}
