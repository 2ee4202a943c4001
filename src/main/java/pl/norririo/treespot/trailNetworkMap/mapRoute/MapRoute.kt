/*
 * Holds a route's summary, segments, points of interest and detail link; computed properties
 * recalculate on each access.
 */
package pl.norririo.treespot.trailNetworkMap.mapRoute

import kotlin.time.Duration
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.units.distance.Distance
import pl.norririo.treespot.coretreespotbridge.map.MapPoint
import pl.norririo.treespot.guideCommon.place.Place
import pl.norririo.treespot.guideCommon.segment.SegmentWithAttribute

data class MapRoute(
    val name: String,
    val photo: Photo,
    val duration: Duration,
    val length: Distance,
    val segments: List<SegmentWithAttribute>,
    val pois: List<Place>,
    val mapRouteDetailConnection: MapRouteDetailConnection
) {
    /**
     * Keeps only main-path segments, ordered by their sequence attribute.
     */
    val segmentsFromMainPath: List<SegmentWithAttribute> get() {
        return segments
            .filter { it.attribute.inMainPathOrRoute }
            .sortedBy { it.attribute.sequence }
    }

    /**
     * Joins main-path points in route order, reversing reversed segments, then drops elevations of
     * exactly 0.0 or unknown; e.g. 0.0 and 120.5 leave only 120.5.
     */
    val pointsForChart: List<MapPoint> get() {
        return segmentsFromMainPath
            .map { segment ->
                if (segment.attribute.isReversed)
                    segment.segment.points.reversed()
                else
                    segment.segment.points
            }.flatten()
            .filter { it.elevation != 0.0 && it.elevation != LatLngAlt.UNKNOWN_ALTITUDE }
    }


}
