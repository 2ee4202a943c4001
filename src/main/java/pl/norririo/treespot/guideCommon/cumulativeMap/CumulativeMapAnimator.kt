package pl.norririo.treespot.guideCommon.cumulativeMap

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.map_engine.cameraUpdate.CameraPositionUpdate
import pl.norririo.treespot.guideCommon.segment.StylableSegment

/**
 * Decides the camera move, if any, after each load of the cumulative map.
 */
interface CumulativeMapAnimator {
    fun onSegmentsLoaded(segments: List<StylableSegment>): CameraPositionUpdate?
    fun onPoisLoaded(positions: List<LatLngAlt>): CameraPositionUpdate?
}
