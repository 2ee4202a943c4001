/*
 * Holds a long-pressed map point plus an optional elevation, null by default.
 */
package pl.norririo.treespot.trailNetworkMap.cumulative.longClickCloud

import pl.norririo.library.latLngAlt.LatLngAlt

data class LocationInfo(
    val latLong: LatLngAlt,
    val elevation: Double? = null
)
