/*
 * Stand-in for Google Play services (play-services-maps), which these machines lack: a tile provider that
 * downloads each tile from the address that the subclass gives.
 */
package com.google.android.gms.maps.model

import java.net.URL

abstract class UrlTileProvider(private val width: Int, private val height: Int) : TileProvider {

    /** The tile's address, or null when there is no tile there. */
    abstract fun getTileUrl(x: Int, y: Int, zoom: Int): URL?

    override fun getTile(x: Int, y: Int, zoom: Int): Tile? {
        val url = getTileUrl(x, y, zoom) ?: return TileProvider.NO_TILE
        return try {
            Tile(width, height, url.openStream().use { it.readBytes() })
        } catch (e: Exception) {
            null
        }
    }
}
