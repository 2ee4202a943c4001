package pl.norririo.framework.treespot_database.sqlBuilder.route

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.InnerJoin
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.Where

/**
 * Queries on the tags that route segments can carry (e.g. the trail colour).
 */
class RouteSegmentTagSqlBuilder : BaseSqlBuilder() {

    override fun getTableName() = "route_segment_tag"
    override fun idColumn() = "route_segment_tag.id"

    /**
     * The tag with its name in the current language.
     */
    fun withAll(): RouteSegmentTagSqlBuilder {
        joins.add(
            InnerJoin(
                "route_segment_tag_translation",
                "route_segment_tag.id",
                "route_segment_tag_translation.tag_id",
                Where.SimpleWhere("route_segment_tag_translation.lang = ?", language)
            )
        )
        columns.add("route_segment_tag_translation.name")
        return this
    }
}
