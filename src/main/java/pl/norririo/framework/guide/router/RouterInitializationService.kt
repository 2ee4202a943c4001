/*
 * Builds the router only after the controlled router grants the build. Then, on an IO coroutine,
 * it reads the segments first, because both the Router and the styles map need that same list,
 * followed by the nodes and the styles, and hands them all to onBuilt. Any exception while reading
 * is logged and releases the build through onBuildFailed, so a later start may try again. Every
 * query goes through readRows.
 */
package pl.norririo.framework.guide.router

import android.database.Cursor
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import pl.norririo.framework.core.color.ColorValue
import pl.norririo.framework.core_database.extensions.getBoolean
import pl.norririo.framework.core_database.loader.SimpleDatabaseLoader
import pl.norririo.framework.core_database.loader.SimpleLoader
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.sqlBuilder.route.RouteSegmentSqlBuilder
import pl.norririo.library.latLngAlt.BaseLatLngAlt
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.treespot.coretreespotbridge.map.MapPoint
import pl.norririo.treespot.coretreespotbridge.router.Router
import pl.norririo.treespot.coretreespotbridge.router.node.RouteNode
import pl.norririo.treespot.coretreespotbridge.router.segment.LineType
import pl.norririo.treespot.coretreespotbridge.router.segment.RouteSegment
import pl.norririo.treespot.coretreespotbridge.router.segment.SegmentStyle
import pl.norririo.treespot.coretreespotbridge.router.segment.SegmentStylesMap

/**
 * Builds the trail network router in the background from the route tables of the guide database:
 * its nodes (route_node), segments (route_segment) with their points (route_point), and the
 * styles of the trips' segments (trip_segment, in the colours of route_segment_tag_value).
 */
object RouterInitializationService {

    private const val TAG = "RouterInitialization"

    /**
     * Builds the app's router from the guide database, unless it is built or being built.
     */
    fun defaultStart(): Job? = start(
        TreespotApplication.controlledRouter as ControlledRouterImpl,
        SimpleDatabaseLoader(TreespotDatabaseManager)
    )

    fun start(controlledRouter: ControlledRouterImpl, loader: SimpleLoader): Job? {
        // Null when another caller is building or has built the router; no coroutine is launched
        // then.
        if (!controlledRouter.startBuilding()) return null
        return GlobalScope.launch(Dispatchers.IO) {
            try {
                val segments = loadSegments(loader)
                controlledRouter.onBuilt(Router(loadNodes(loader), segments), loadStylesMap(loader, segments))
            } catch (e: Exception) {
                Log.e(TAG, "The router could not be built", e)
                // Clears the building flag, so isAlive turns false and a later start can build
                // again.
                controlledRouter.onBuildFailed()
            }
        }
    }

    private fun loadNodes(loader: SimpleLoader): List<RouteNode> =
        loader.readRows(RawSql("SELECT id, latitude, longitude, altitude FROM route_node")) {
            RouteNode(getInt(0), BaseLatLngAlt(getDouble(1), getDouble(2), getDouble(3)))
        }

    private fun loadSegments(loader: SimpleLoader): List<RouteSegment> {
        // Rows come ordered by segment and sequence, and groupBy keeps that order inside each
        // list, so each segment's points run in sequence; the sequence becomes the point's id.
        val pointsBySegment = loader.readRows(
            RawSql("SELECT segment_id, sequence, latitude, longitude, altitude FROM route_point ORDER BY segment_id, sequence")
        ) {
            MapPoint(getDouble(2), getDouble(3), getDouble(4), id = getInt(1), segmentId = getInt(0))
        }.groupBy { it.segmentId }
        return loader.readRows(RawSql("SELECT id, start_node_id, end_node_id, weight, hidden FROM route_segment")) {
            // A segment with no rows in route_point gets an empty point list instead of failing.
            RouteSegment(getInt(0), getInt(1), getInt(2), pointsBySegment[getInt(0)].orEmpty(), getDouble(3)).also {
                it.isHidden = getBoolean(4)
            }
        }
    }

    /**
     * Each segment of a trip gets a line in each of its colours (by tag), the first one lowest.
     */
    private fun loadStylesMap(loader: SimpleLoader, segments: List<RouteSegment>): SegmentStylesMap {
        val stylesBySegment = loader.readRows(
            RawSql("SELECT segment_id, color FROM route_segment_tag_value ORDER BY segment_id, tag_id")
        ) {
            // Pairs of segment id and colour; ordering by tag_id sets the index, e.g. a segment
            // with tags 2 and 5 gets styles at index 0 and 1 in that order.
            getInt(0) to getInt(1)
        }
            .groupBy({ it.first }, { it.second })
            .mapValues { (_, colors) ->
                colors.mapIndexed { index, color -> SegmentStyle(ColorValue.fromColor(color, true), index, LineType.NORMAL) }
            }
        // Trip segments whose segment is not among the loaded route segments are left out of the
        // map.
        val segmentIds = segments.map { it.id }.toSet()
        val tripSegments = RouteSegmentSqlBuilder()
            .apply { addColumn("trip_segment.trip_id") }
            .buildSql()
        // Columns are looked up by name because the builder decides their order. The result maps a
        // trip id to each of its segment ids and that segment's styles, which are empty when the
        // segment has no tag colours.
        return loader.readRows(tripSegments) { getInt(getColumnIndexOrThrow("trip_id")) to getInt(getColumnIndexOrThrow("segment_id")) }
            .filter { (_, segmentId) -> segmentId in segmentIds }
            .groupBy({ it.first }, { it.second })
            .mapValues { (_, tripSegmentIds) ->
                tripSegmentIds.associateWith { stylesBySegment[it].orEmpty() }
            }
            .let(::SegmentStylesMap)
    }

    /**
     * Applies read to each row with the cursor as receiver and closes the cursor afterwards; a
     * null cursor gives an empty list.
     */
    private fun <T> SimpleLoader.readRows(sql: RawSql, read: Cursor.() -> T): List<T> =
        simpleLoad(sql)?.use { cursor ->
            val rows = mutableListOf<T>()
            while (cursor.moveToNext()) rows += cursor.read()
            rows
        }.orEmpty()
}
