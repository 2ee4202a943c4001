package pl.norririo.treespot.treespotCommon.baseItem

import pl.norririo.library.latLngAlt.LatLngAlt

/**
 * An item that may have a place on the map.
 */
interface Positionable {
    val position: LatLngAlt

    /**
     * Latitude and longitude 0 stand for no position.
     */
    val hasPosition: Boolean
        get() = position.latitude != 0.0 || position.longitude != 0.0
}
