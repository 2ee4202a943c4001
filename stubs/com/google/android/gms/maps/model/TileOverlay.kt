/*
 * Stand-in for Google Play services (play-services-maps), which these machines lack: a layer of tiles that the
 * code laid on a GoogleMap. The map draws nothing here; a host that wants the pictures fetches them with
 * [fetchTile], which, like the map's renderer, asks the provider once per tile until the cache is cleared.
 */
package com.google.android.gms.maps.model

import com.google.android.gms.maps.GoogleMap

class TileOverlay internal constructor(private val map: GoogleMap, val id: String, options: TileOverlayOptions) {

    val tileProvider: TileProvider =
        options.tileProviderValue ?: throw IllegalArgumentException("a tile overlay needs a tile provider")

    var zIndex: Float = options.zIndexValue

    private val tileCache = HashMap<Triple<Int, Int, Int>, Tile>()

    /** The tile at (x, y, zoom), from the cache or the provider; null when the provider has none now. */
    fun fetchTile(x: Int, y: Int, zoom: Int): Tile? {
        val key = Triple(x, y, zoom)
        tileCache[key]?.let { return it }
        return tileProvider.getTile(x, y, zoom)?.also { tileCache[key] = it }
    }

    /** Forgets the fetched tiles, so the next fetch asks the provider again. */
    fun clearTileCache() {
        tileCache.clear()
    }

    fun remove() {
        map.removeTileOverlay(this)
    }

    override fun toString(): String = "TileOverlay($id, provider=${tileProvider.javaClass.name}, zIndex=$zIndex)"
}
