package pl.norririo.treespot.guideCommon.segment.tag

/**
 * The mark tagId of the segment segmentId.
 */
data class RouteSegmentTagValue(
    val segmentId: Int,
    val tagId: Int,
    val color: RouteSegmentTagColor
)

/**
 * A colour stored as RGB; colorValue is the opaque ARGB colour.
 */
data class RouteSegmentTagColor(val rgb: Int) {
    val colorValue: Int
        get() = 0xFF000000.toInt() or rgb
}
