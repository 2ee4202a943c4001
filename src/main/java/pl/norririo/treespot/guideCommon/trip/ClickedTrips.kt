package pl.norririo.treespot.guideCommon.trip

import pl.norririo.library.latLngAlt.LatLngAlt

/**
 * The trips whose routes pass by a point tapped on the map.
 */
class ClickedTrips(
    val trips: List<Trip>,
    val clickedPoint: LatLngAlt
) {
    val noneClicked: Boolean
        get() = trips.isEmpty()
}
