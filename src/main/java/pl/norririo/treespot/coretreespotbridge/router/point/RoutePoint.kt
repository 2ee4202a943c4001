package pl.norririo.treespot.coretreespotbridge.router.point

import pl.norririo.library.latLngAlt.LatLngAlt

/**
 * A point of a route; type says what a walker meets there (a crossroads, the finish...).
 */
class RoutePoint(
    override val latitude: Double,
    override val longitude: Double,
    override val altitude: Double,
    val zoom: Int = 0,
    val id: Int = 0,
    val segmentId: Int = 0
) : LatLngAlt {
    var type: RoutePointType = RoutePointType.NORMAL
}
