package pl.norririo.treespot.treespotCommon.baseItem

import pl.norririo.library.latLngAlt.LatLngAlt

/**
 * An item that may have a place on the map.
 */
interface Positionable {
    val position: LatLngAlt
    val hasPosition: Boolean
}
