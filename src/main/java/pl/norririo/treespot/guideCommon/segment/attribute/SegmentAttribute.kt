package pl.norririo.treespot.guideCommon.segment.attribute

/**
 * How a trip goes along one route segment: in which order (sequence), whether backwards, and
 * whether the segment is on the trip's own route.
 */
data class SegmentAttribute(
    val segmentId: Int,
    val sequence: Int,
    val isReversed: Boolean,
    val inMainPathOrRoute: Boolean
)
