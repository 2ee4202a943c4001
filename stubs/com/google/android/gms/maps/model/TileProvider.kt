/*
 * Stand-in for Google Play services (play-services-maps), which these machines lack: the source of the tiles of
 * a tile overlay. Tile (x, y) at zoom z covers 1/2^z of the Web-Mercator world in each direction, from the
 * north-west corner.
 */
package com.google.android.gms.maps.model

interface TileProvider {

    /** The tile, [NO_TILE] when there is none at that place, or null when it can't be had now. */
    fun getTile(x: Int, y: Int, zoom: Int): Tile?

    companion object {
        val NO_TILE = Tile(-1, -1, null)
    }
}
