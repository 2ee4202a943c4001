/*
 * Wraps route segments for drawing: Styled carries explicit styles and its own id string, while
 * Normal passes every MapSegment member through to the wrapped segment.
 */
package pl.norririo.treespot.guideCommon.segment

import pl.norririo.treespot.coretreespotbridge.map.MapPoint
import pl.norririo.treespot.coretreespotbridge.map.MapSegment
import pl.norririo.treespot.coretreespotbridge.router.segment.RouteSegment
import pl.norririo.treespot.coretreespotbridge.router.segment.SegmentStyle

/**
 * A segment to draw: with its own styles, or in the drawer's style.
 */
sealed class StylableSegment : MapSegment {

    data class Styled(
        val mapSegment: RouteSegment,
        val styles: List<SegmentStyle>,
        override val id: String
    ) : StylableSegment() {
        /**
         * Points come from the route segment, so only the id and styles can differ from it.
         */
        override val points: List<MapPoint>
            get() = mapSegment.points
    }

    data class Normal(val mapSegment: MapSegment) : StylableSegment(), MapSegment by mapSegment
}
