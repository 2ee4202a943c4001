package pl.norririo.framework.treespot_database.sqlBuilder.route

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder

/**
 * Queries on the tags' values of the route segments (e.g. segment 1's trail colour).
 */
class RouteSegmentTagValueSqlBuilder : BaseSqlBuilder() {

    override fun getTableName() = "route_segment_tag_value"
    override fun idColumn() = "route_segment_tag_value.segment_id"

    /**
     * The tag and its value (an RGB colour).
     */
    fun withAll() = apply {
        columns.add("route_segment_tag_value.tag_id")
        columns.add("route_segment_tag_value.color")
    }
}
