package pl.norririo.treespot.navFrameworkRepository.segment.tags.tagValue

import pl.norririo.treespot.guideCommon.segment.tag.RouteSegmentTagValue

interface RouteSegmentTagValueStorage {
    /**
     * The values of every tag of every segment.
     */
    suspend fun getTagValues(): List<RouteSegmentTagValue>
}
