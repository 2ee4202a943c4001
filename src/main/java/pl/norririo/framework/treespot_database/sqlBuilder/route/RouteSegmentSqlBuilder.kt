package pl.norririo.framework.treespot_database.sqlBuilder.route

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.Where

/**
 * Queries on the route segments of trips (trip_segment): which segment, in which order, and whether
 * the trip goes along it backwards.
 */
class RouteSegmentSqlBuilder : BaseSqlBuilder() {

    override fun getTableName() = "trip_segment"
    override fun idColumn() = "trip_segment.segment_id"

    fun withReversed() = apply { columns.add("trip_segment.reversed") }

    fun withSequence() = apply { columns.add("trip_segment.sequence") }

    /**
     * Segments of the given trips.
     */
    fun filterByTripId(tripIds: () -> List<Int>) = apply {
        val ids = tripIds()
        wheres.add(Where.SimpleWhere("trip_segment.trip_id IN (${ids.joinToString(", ") { "?" }})", *ids.toTypedArray()))
    }
}
