package pl.norririo.treespot.coretreespotbridge.router.segment

import pl.norririo.framework.core.color.ColorValue

/**
 * How one line of a segment is drawn. Lines of higher zIndex are drawn over those of lower.
 */
data class SegmentStyle(
    val color: ColorValue,
    val zIndex: Int,
    val lineType: LineType
)
