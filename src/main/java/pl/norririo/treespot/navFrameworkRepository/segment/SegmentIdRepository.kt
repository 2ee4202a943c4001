/*
 * Turns item modifiers into trip ids with the shared modifier-to-SQL handler, maps trip ids to
 * route segment ids through the trip_segment table, and picks router segments by id. getSegmentIds
 * chains the first two steps. getFilteredSegments waits for the router through its post callback
 * and can be cancelled while it waits.
 */
package pl.norririo.treespot.navFrameworkRepository.segment

import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.core_database.loader.SimpleLoader
import pl.norririo.framework.core_treespot_framework.router.base.ControlledRouter
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_database.sqlBuilder.route.RouteSegmentSqlBuilder
import pl.norririo.treespot.coretreespotbridge.router.segment.RouteSegment
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.modifier.handler.sql.SqlItemModifierHandler
import pl.norririo.treespot.guideCommon.trip.repository.TripRepository
import pl.norririo.treespot.treespotCommon.attributes.reader.CursorPrimitivesReader

/**
 * Which trips the modifiers select, which route segments they go along, and those segments of the
 * trail network router.
 */
class SegmentIdRepository(
    private val tripRepository: TripRepository,
    private val controlledRouter: ControlledRouter,
    private val simpleLoader: SimpleLoader
) {

    suspend fun getTripIds(modifiers: List<ItemModifier>): List<Int> {
        // Filled by the executor callback. If the handler never calls the executor, the result
        // stays empty; if it calls it more than once, the last query wins.
        var tripIds = emptyList<Int>()
        SqlItemModifierHandler(
            sqlBuilderProvider = { ItemSqlBuilder().filterByType { Trip }.withSimple().withTripAttributes() },
            sqlBuilderExecutor = { sql -> tripIds = tripRepository.getTrips(sql).map { it.id.rawValue } }
        ).handle(modifiers)
        return tripIds
    }

    suspend fun getSegmentIdsFromTripIds(tripIds: List<Int>): List<Int> = withContext(DispatcherProvider.IO) {
        // The query filters on the whole id list at once, and a missing cursor gives an empty
        // result. Ids are not deduplicated, so one id is read for each row returned.
        simpleLoader.simpleLoad(RouteSegmentSqlBuilder().filterByTripId { tripIds }.buildSql())?.use { cursor ->
            CursorPrimitivesReader(cursor).readToList { getInt("trip_segment.segment_id") }
        }.orEmpty()
    }

    suspend fun getSegmentIds(modifiers: List<ItemModifier>): List<Int> =
        getSegmentIdsFromTripIds(getTripIds(modifiers))

    /**
     * The router's segments of these ids, once the router is built.
     */
    suspend fun getFilteredSegments(segmentIds: List<Int>): List<RouteSegment> =
        suspendCancellableCoroutine { continuation ->
            controlledRouter.post { router ->
                continuation.resume(router.allSegments.filter { it.id in segmentIds })
            }
        }
}
