/*
 * Serves route segments for trips as GPX tracks. The trips are picked from the modifiers through
 * SegmentIdRepository, and a trip's track is the stored segment whose id equals the trip id. Every
 * public method goes through getTracks, which reads the trip ids and then all stored segments on
 * each call.
 */
package pl.norririo.treespot.navFrameworkRepository.segment

import pl.norririo.treespot.coretreespotbridge.router.segment.RouteSegment
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.segment.SegmentWithAttribute
import pl.norririo.treespot.guideCommon.segment.Segments
import pl.norririo.treespot.guideCommon.segment.StylableSegment
import pl.norririo.treespot.guideCommon.segment.StyledSegmentsRepository
import pl.norririo.treespot.guideCommon.segment.attribute.SegmentAttribute
import pl.norririo.treespot.guideCommon.segment.storage.SegmentStorage

/**
 * The segments of RouterType.GPX: each trip's GPX track is one segment with the trip's id, in the
 * styles of the storage; tags do not apply to tracks.
 */
internal class GpxStyledSegmentsRepository(
    private val segmentStorage: SegmentStorage,
    private val segmentIdRepository: SegmentIdRepository
) : StyledSegmentsRepository {

    override suspend fun get(itemModifiers: List<ItemModifier>): Segments {
        val stylesMap = segmentStorage.getStylesMap()
        // Each track gets the style stored for its id; the third argument is the id as a string,
        // for example "17" for trip 17.
        return getTracks(itemModifiers).map { segment ->
            StylableSegment.Styled(segment, stylesMap.getForSegmentId(segment.id), "${segment.id}")
        }.let(Segments::Styled)
    }

    override suspend fun getStyledWithTags(itemModifiers: List<ItemModifier>, tagId: Int): Segments = get(itemModifiers)

    /**
     * The sequence is the track's index in the storage's order after filtering, not in the order
     * of the trip ids. For example, ids [5, 9] with storage order 9, 5 give sequence 0 for 9 and 1
     * for 5. Tracks are never reversed and always count as main path.
     */
    override suspend fun getSegmentAttributes(itemModifiers: List<ItemModifier>): List<SegmentAttribute> =
        getTracks(itemModifiers).mapIndexed { index, segment -> SegmentAttribute(segment.id, index, false, true) }

    override suspend fun getSegmentsWithAttributes(itemModifiers: List<ItemModifier>): List<SegmentWithAttribute> =
        getTracks(itemModifiers).mapIndexed { index, segment ->
            SegmentWithAttribute(segment, SegmentAttribute(segment.id, index, false, true))
        }

    private suspend fun getTracks(itemModifiers: List<ItemModifier>): List<RouteSegment> {
        val tripIds = segmentIdRepository.getTripIds(itemModifiers)
        return segmentStorage.getAllSegments().filter { it.id in tripIds }
    }
}

/**
 * The GPX segments repository chosen unless RouterSettings.useExperimentalGpxRepository; the same
 * one here.
 */
internal typealias OldGpxStyledSegmentsRepository = GpxStyledSegmentsRepository
