package pl.norririo.treespot.guideCommon.cumulativeMap

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.map_engine.cameraUpdate.CameraPositionUpdate
import pl.norririo.treespot.guideCommon.segment.StylableSegment

/**
 * Moves the camera once, on the first load of what the policy animates to (trips' segments, or
 * places) that holds anything; later loads leave the camera to the user.
 */
class DefaultCumulativeMapAnimator(private val policy: CumulativeMapAnimatePolicy) : CumulativeMapAnimator {

    private var hasMoved = false

    override fun onSegmentsLoaded(segments: List<StylableSegment>): CameraPositionUpdate? =
        if (policy is CumulativeMapAnimatePolicy.ToTrips) moveOnce(segments.map { it.points }.flatten()) else null

    override fun onPoisLoaded(positions: List<LatLngAlt>): CameraPositionUpdate? =
        if (policy is CumulativeMapAnimatePolicy.ToPlaces) moveOnce(positions) else null

    private fun moveOnce(points: List<LatLngAlt>): CameraPositionUpdate? {
        if (hasMoved || points.isEmpty()) return null
        hasMoved = true
        return policy.createCameraUpdateForPoints(points)
    }
}
