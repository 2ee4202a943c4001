package pl.norririo.treespot.guideCommon.cumulativeMap

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.map_engine.cameraUpdate.CameraPositionUpdate
import pl.norririo.treespot.coretreespotbridge.map.MapSegment

/**
 * Where the cumulative map's camera goes once its items are loaded: onto the loaded trips' routes,
 * or onto the loaded places (a single place at zoom).
 */
sealed class CumulativeMapAnimatePolicy {
    abstract val padding: Int
    abstract val isAnimated: Boolean

    class ToTrips(override val padding: Int, override val isAnimated: Boolean) : CumulativeMapAnimatePolicy()

    class ToPlaces(override val padding: Int, val zoom: Double, override val isAnimated: Boolean) : CumulativeMapAnimatePolicy()

    /**
     * Frames every point of the segments.
     */
    fun createCameraUpdate(segments: List<MapSegment>): CameraPositionUpdate =
        createCameraUpdateForPoints(segments.map { it.points }.flatten())

    internal fun createCameraUpdateForPoints(points: List<LatLngAlt>): CameraPositionUpdate =
        if (this is ToPlaces && points.size == 1)
            CameraPositionUpdate.ToPointZoom(points.single(), zoom, isAnimated, dontZoomOut = false)
        else
            CameraPositionUpdate.ToPointList(points, padding, isAnimated)
}
