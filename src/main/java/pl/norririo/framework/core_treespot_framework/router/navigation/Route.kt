/*
 * Wraps an ordered list of points as a route and tags its first point START and its last point
 * FINISH; the second constructor first copies map points into route points.
 */
package pl.norririo.framework.core_treespot_framework.router.navigation

import pl.norririo.treespot.coretreespotbridge.map.MapPoint
import pl.norririo.treespot.coretreespotbridge.router.point.RoutePoint
import pl.norririo.treespot.coretreespotbridge.router.point.RoutePointType

open class Route(val points: List<RoutePoint>) {

    /**
     * first() and last() throw on an empty list. With a single point, that point ends up as FINISH
     * because that tag is written second.
     */
    init {
        points.first().type = RoutePointType.START
        points.last().type = RoutePointType.FINISH
    }

    constructor(points: Collection<MapPoint>) : this(
        points.map { point ->
            RoutePoint(
                point.latitude,
                point.longitude,
                point.elevation,
                point.zoom,
                point.id,
                point.segmentId
            )
        }
    )
}
