/*
 * Loads every route segment tag value from the database on the IO dispatcher at the first request,
 * then answers later calls from the kept list. A missing cursor gives an empty list, which is kept
 * like any other result.
 */
package pl.norririo.treespot.navFrameworkRepository.segment.tags.tagValue

import kotlinx.coroutines.withContext
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.core_database.loader.SimpleLoader
import pl.norririo.framework.treespot_database.sqlBuilder.route.RouteSegmentTagValueSqlBuilder
import pl.norririo.treespot.guideCommon.segment.tag.RouteSegmentTagColor
import pl.norririo.treespot.guideCommon.segment.tag.RouteSegmentTagValue
import pl.norririo.treespot.treespotCommon.attributes.reader.CursorPrimitivesReader

/**
 * Reads the values once; they do not depend on the language.
 */
class CachedRouteSegmentTagValueStorage(private val loader: SimpleLoader) : RouteSegmentTagValueStorage {

    /**
     * Null only until the first load returns.
     */
    private var tagValues: List<RouteSegmentTagValue>? = null

    /**
     * The result of load is stored after it returns, so the next call skips the query.
     */
    override suspend fun getTagValues(): List<RouteSegmentTagValue> =
        tagValues ?: load().also { tagValues = it }

    private suspend fun load(): List<RouteSegmentTagValue> = withContext(DispatcherProvider.IO) {
        // use closes the cursor once the rows are read, and orEmpty turns a null cursor into an
        // empty list.
        loader.simpleLoad(RouteSegmentTagValueSqlBuilder().withAll().buildSql())?.use { cursor ->
            CursorPrimitivesReader(cursor).readToList {
                // Each row is read by its table-qualified column names, and the colour int is
                // wrapped as it is.
                RouteSegmentTagValue(
                    segmentId = getInt("route_segment_tag_value.segment_id"),
                    tagId = getInt("route_segment_tag_value.tag_id"),
                    color = RouteSegmentTagColor(getInt("route_segment_tag_value.color"))
                )
            }
        }.orEmpty()
    }
}
