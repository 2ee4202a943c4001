/*
 * Maps each segment id to its value for one tag id, and answers an empty map when the tag storage
 * does not list that tag; the values themselves come from the value storage.
 */
package pl.norririo.treespot.navFrameworkRepository.segment.tags

import pl.norririo.treespot.guideCommon.segment.tag.RouteSegmentTagRepository
import pl.norririo.treespot.guideCommon.segment.tag.RouteSegmentTagValue
import pl.norririo.treespot.navFrameworkRepository.segment.tags.tag.RouteSegmentTagStorage
import pl.norririo.treespot.navFrameworkRepository.segment.tags.tagValue.RouteSegmentTagValueStorage

/**
 * Values of the tags that the database names in the current language.
 */
class SqlRouteSegmentTagRepository(
    private val tagStorage: RouteSegmentTagStorage,
    private val tagValueStorage: RouteSegmentTagValueStorage
) : RouteSegmentTagRepository {

    override suspend fun getTagsForSegments(tagId: Int): Map<Int, RouteSegmentTagValue> {
        if (tagStorage.getTags().none { it.id == tagId }) return emptyMap()
        // If a segment holds the same tag twice, associateBy keeps only the last of its values.
        return tagValueStorage.getTagValues().filter { it.tagId == tagId }.associateBy { it.segmentId }
    }
}
