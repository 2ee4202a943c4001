package pl.norririo.treespot.navFrameworkRepository.segment.tags.tag

import pl.norririo.treespot.guideCommon.segment.tag.RouteSegmentTag
import pl.norririo.treespot.treespotCommon.attributes.reader.PrimitivesReader

/**
 * Reads the rows of RouteSegmentTagSqlBuilder().withAll().
 */
object PrimitivesSegmentTagConverter {

    /**
     * Null for a tag without a name.
     */
    fun convertToTag(reader: PrimitivesReader): RouteSegmentTag? =
        reader.getString("route_segment_tag_translation.name")
            .takeIf { it.isNotEmpty() }
            ?.let { RouteSegmentTag(reader.getInt("route_segment_tag.id"), it) }
}
