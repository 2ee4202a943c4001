package pl.norririo.treespot.guideCommon.segment

import pl.norririo.treespot.coretreespotbridge.map.MapPoint
import pl.norririo.treespot.coretreespotbridge.map.MapSegment
import pl.norririo.treespot.coretreespotbridge.router.segment.RouteSegment
import pl.norririo.treespot.guideCommon.segment.attribute.SegmentAttribute

/**
 * A segment of a trip's route with the way the trip goes along it. Drawn as the segment itself:
 * its points are the segment's, in the segment's own direction.
 */
data class SegmentWithAttribute(
    val segment: RouteSegment,
    val attribute: SegmentAttribute
) : MapSegment {
    override val id: String
        get() = segment.id.toString()

    override val points: List<MapPoint>
        get() = segment.points
}
