package pl.norririo.treespot.guideCommon.segment

import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.segment.attribute.SegmentAttribute

/**
 * The route segments of the trips that the modifiers select.
 */
interface StyledSegmentsRepository {
    /**
     * Each segment in the styles its trips give it.
     */
    suspend fun get(itemModifiers: List<ItemModifier>): Segments

    /**
     * Each segment in the colour of its tag tagId (e.g. the trail's colour).
     */
    suspend fun getStyledWithTags(itemModifiers: List<ItemModifier>, tagId: Int): Segments

    suspend fun getSegmentAttributes(itemModifiers: List<ItemModifier>): List<SegmentAttribute>

    /**
     * The trips' segments with the way the trips go along them, in the trips' order.
     */
    suspend fun getSegmentsWithAttributes(itemModifiers: List<ItemModifier>): List<SegmentWithAttribute>
}
