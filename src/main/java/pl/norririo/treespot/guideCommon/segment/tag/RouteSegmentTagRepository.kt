package pl.norririo.treespot.guideCommon.segment.tag

interface RouteSegmentTagRepository {
    /**
     * The segments' values of the tag tagId, by segment id.
     */
    suspend fun getTagsForSegments(tagId: Int): Map<Int, RouteSegmentTagValue>
}
