/*
 * Stand-in for Google Play services (play-services-maps), which these machines lack: what a tile overlay is made
 * with.
 */
package com.google.android.gms.maps.model

class TileOverlayOptions {
    internal var tileProviderValue: TileProvider? = null
    internal var zIndexValue = 0f

    fun tileProvider(tileProvider: TileProvider): TileOverlayOptions = apply { tileProviderValue = tileProvider }

    /** Overlays with a higher z-index lie over those with a lower one. */
    fun zIndex(zIndex: Float): TileOverlayOptions = apply { zIndexValue = zIndex }
}
