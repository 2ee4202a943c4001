package pl.norririo.treespot.navFrameworkRepository.segment

import pl.norririo.treespot.guideCommon.segment.attribute.SegmentAttribute
import pl.norririo.treespot.treespotCommon.attributes.reader.PrimitivesReader

/**
 * Reads a row of RouteSegmentSqlBuilder().withReversed().withSequence(). The segments of a trip
 * are all on its route.
 */
internal fun PrimitivesReader.segmentAttributeMapper(): SegmentAttribute = SegmentAttribute(
    segmentId = getInt("trip_segment.segment_id"),
    sequence = getInt("trip_segment.sequence"),
    isReversed = getBoolean("trip_segment.reversed"),
    inMainPathOrRoute = true
)
