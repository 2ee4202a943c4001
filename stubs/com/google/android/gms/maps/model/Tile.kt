/*
 * Stand-in for Google Play services (play-services-maps), which these machines lack: one map tile image from a
 * TileProvider, as encoded image bytes (e.g. PNG) of width x height pixels.
 */
package com.google.android.gms.maps.model

class Tile(val width: Int, val height: Int, val data: ByteArray?)
