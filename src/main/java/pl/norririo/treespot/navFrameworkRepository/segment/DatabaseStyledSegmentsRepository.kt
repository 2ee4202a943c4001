/*
 * Builds styled map segments and per-segment attributes for a list of item modifiers, drawing on a
 * segment id repository, the router's style map, a tag repository and raw SQL loading. In get, the
 * modifiers resolve to trips, then to segment ids, then to filtered segments, and each segment is
 * styled from the router map narrowed to those trips. getStyledWithTags colors each segment by its
 * tag and falls back to a dark gray resource color. getSegmentsWithAttributes loads the attributes
 * first, then fetches only the segments they name, pairs the two and orders the pairs by sequence.
 */
package pl.norririo.treespot.navFrameworkRepository.segment

import pl.norririo.framework.core.color.ColorValue
import pl.norririo.framework.core.init.Core
import pl.norririo.framework.core_database.loader.SimpleLoader
import pl.norririo.framework.core_treespot_framework.router.base.ControlledRouter
import pl.norririo.framework.treespot_database.sqlBuilder.route.RouteSegmentSqlBuilder
import pl.norririo.treespot.coretreespotbridge.router.segment.LineType
import pl.norririo.treespot.coretreespotbridge.router.segment.RouteSegment
import pl.norririo.treespot.coretreespotbridge.router.segment.SegmentStyle
import pl.norririo.treespot.coretreespotbridge.router.segment.SegmentStylesMap
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.segment.SegmentWithAttribute
import pl.norririo.treespot.guideCommon.segment.Segments
import pl.norririo.treespot.guideCommon.segment.StylableSegment
import pl.norririo.treespot.guideCommon.segment.StyledSegmentsRepository
import pl.norririo.treespot.guideCommon.segment.attribute.SegmentAttribute
import pl.norririo.treespot.guideCommon.segment.tag.RouteSegmentTagRepository
import pl.norririo.treespot.guideCommon.segment.tag.RouteSegmentTagValue
import pl.norririo.treespot.navFrameworkRepository.R
import pl.norririo.treespot.treespotCommon.attributes.reader.CursorPrimitivesReader

internal class DatabaseStyledSegmentsRepository(
    private val controlledRouter: ControlledRouter,
    private val segmentIdRepository: SegmentIdRepository,
    private val simpleLoader: SimpleLoader,
    private val segmentTagRepository: RouteSegmentTagRepository

) : StyledSegmentsRepository {

    override suspend fun get(itemModifiers: List<ItemModifier>): Segments {
        val trips = segmentIdRepository.getTripIds(itemModifiers)
        val segmentIds = segmentIdRepository.getSegmentIdsFromTripIds(trips)
        val segments = segmentIdRepository.getFilteredSegments(segmentIds)
        // The styles map is narrowed to the trips resolved above, so styles come only from the
        // trips these modifiers select.
        return controlledRouter.getStyledMap().let { stylesMap ->
            getStyledWithStylesMap(
                segments,
                stylesMap.createMapForTrips(trips)
            )
        }
    }

    override suspend fun getStyledWithTags(itemModifiers: List<ItemModifier>, tagId: Int): Segments {
        // Unlike get, there is no trip step here: ids come straight from getSegmentIds and go
        // directly to getFilteredSegments.
        val tripIds = segmentIdRepository.getSegmentIds(itemModifiers)
        val segments = segmentIdRepository.getFilteredSegments(tripIds)
        // Tags are looked up by segment id, so a segment with no tag entry yields null, which
        // createStyle turns into the gray default.
        val tags = segmentTagRepository.getTagsForSegments(tagId)
        // Each segment gets exactly one style, and its id takes a "tagged" suffix. For example,
        // segment 7 becomes "7tagged", which differs from the plain "7" built in
        // getStyledWithStylesMap.
        return segments.map { segment ->
            StylableSegment.Styled(
                mapSegment = segment,
                styles = listOf(
                    createStyle(tags[segment.id])
                ),
                id = "${segment.id}tagged"
            )
        }.let(Segments::Styled)
    }

    override suspend fun getSegmentAttributes(itemModifiers: List<ItemModifier>): List<SegmentAttribute> {
        val tripIds = segmentIdRepository.getTripIds(itemModifiers)
        // The query asks for the reversed and sequence data of route segments, restricted to the
        // trip ids resolved from the modifiers.
        val routeSql = RouteSegmentSqlBuilder()
            .withReversed()
            .withSequence()
            .filterByTripId { tripIds }
            .buildSql()
        // A null result from simpleLoad throws NullPointerException through the force unwrap. use
        // closes the cursor after reading, including when reading throws.
        return simpleLoader.simpleLoad(routeSql)!!.use { cursor ->
            CursorPrimitivesReader(cursor)
            .run {
                // readToList applies segmentAttributeMapper to the cursor rows to build the
                // returned attribute list.
                readToList {
                    segmentAttributeMapper()
                }
            }
        }
    }

    private fun getStyledWithStylesMap(
        segments: List<RouteSegment>, stylesMap: SegmentStylesMap
    ): Segments {
        return segments.map { segment ->
            StylableSegment.Styled(
                mapSegment = segment,
                styles = stylesMap.getForSegmentId(segment.id),
                id = "${segment.id}"
            )
        }.let(Segments::Styled)
    }

    private fun createStyle(
        tagValue: RouteSegmentTagValue?
    ): SegmentStyle {
        // An untagged segment takes dark gray from the app resources, so Core.appContext must be
        // initialized before this runs.
        if (tagValue == null) {
            return SegmentStyle(
                ColorValue.fromResource(
                    intResource = R.color.dark_gray,
                    resources = Core.appContext.resources
                ),
                0,
                lineType = LineType.NORMAL
            )
        }
        // The tag color becomes a single color value. Both branches pass 0 and a NORMAL line, so
        // only the color differs.
        return SegmentStyle(
            ColorValue.Single(tagValue.color.colorValue),
            0,
            lineType = LineType.NORMAL
        )
    }

    override suspend fun getSegmentsWithAttributes(itemModifiers: List<ItemModifier>): List<SegmentWithAttribute> {
        val attributes = getSegmentAttributes(itemModifiers)
        // Segments are requested only for ids that appear in the loaded attributes.
        val segments = segmentIdRepository.getFilteredSegments(attributes.map(SegmentAttribute::segmentId))
        val segmentWithAttributes = mutableListOf<SegmentWithAttribute>()
        segments.forEach { segment ->
            attributes.firstOrNull {
                it.segmentId == segment.id
            }?.let { attribute ->
                SegmentWithAttribute(
                    segment = segment,
                    attribute = attribute
                ).also { segmentWithAttributes += it }
            }
        }
        // sortedBy is stable, so pairs with equal sequence keep the order the segments came in.
        return segmentWithAttributes.sortedBy { it.attribute.sequence }
    }
}
