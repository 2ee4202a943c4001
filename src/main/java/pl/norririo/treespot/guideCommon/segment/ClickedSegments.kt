package pl.norririo.treespot.guideCommon.segment

import kotlin.math.cos
import kotlin.math.pow
import pl.norririo.framework.core_database.configuration.RouterType
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.treespot.coretreespotbridge.router.segment.RouteSegment
import pl.norririo.treespot.guideCommon.trip.ClickedTrips
import pl.norririo.treespot.guideCommon.trip.repository.TripRepository

/**
 * A tap on the map at a zoom: the shown trail segments that pass within a finger's reach of it
 * (TOUCH_PIXELS of the map at that zoom), and the trips that go along them.
 */
class ClickedSegments(
    private val position: LatLngAlt,
    private val zoom: Float,
    private val segments: List<RouteSegment>,
    private val routerType: RouterType
) {

    /**
     * Metres per pixel of the web-mercator map at the tap's latitude and zoom.
     */
    private val reachInMeters: Double
        get() = TOUCH_PIXELS * EQUATOR_METERS_PER_PIXEL * cos(Math.toRadians(position.latitude)) / 2.0.pow(zoom.toDouble())

    private fun getClickedSegmentIds(): List<Int> = segments
        .filter { !it.isHidden }
        .filter { segment ->
            val distance = position.closestPointTo(segment.points)?.distanceToRoute ?: return@filter false
            distance.inMeters <= reachInMeters
        }
        .map { it.id }

    /**
     * A GPX router's segments are the trips themselves; the navigation router's segments lead to
     * the trips through the trips' route segments.
     */
    suspend fun getClickedTrips(tripRepository: TripRepository): ClickedTrips {
        val segmentIds = getClickedSegmentIds()
        if (segmentIds.isEmpty()) return ClickedTrips(emptyList(), position)
        val sqlBuilder = ItemSqlBuilder().filterByType { Trip }.withSimple().withTripAttributes()
        if (routerType == RouterType.GPX)
            sqlBuilder.filterById { FilterOption.IN(it, segmentIds) }
        else
            sqlBuilder.filterBySegmentId { FilterOption.IN(it, segmentIds) }
        return ClickedTrips(tripRepository.getTrips(sqlBuilder.buildSql()), position)
    }

    private companion object {
        const val TOUCH_PIXELS = 24.0
        const val EQUATOR_METERS_PER_PIXEL = 156543.03392
    }
}
