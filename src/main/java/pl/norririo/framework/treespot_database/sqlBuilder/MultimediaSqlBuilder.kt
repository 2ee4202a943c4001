/*
 * Builds queries on the multimedia table by adding columns, a translation join, filters and
 * sorting to the state inherited from BaseSqlBuilder. Each method returns this builder, so calls
 * chain before the query is built. Column methods append to columns through withColumn.
 */
package pl.norririo.framework.treespot_database.sqlBuilder

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.LeftJoin
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.Where

/**
 * Queries on multimedia (pictures, sounds, panoramas, old photos, films) of the items.
 */
class MultimediaSqlBuilder : BaseSqlBuilder() {

    override fun getTableName() = "multimedia"
    override fun idColumn() = "multimedia.id"

    fun withType() = withColumn("multimedia.type")

    fun withItemId() = withColumn("multimedia.item_id")

    fun withData() = withColumn("multimedia.data")

    fun withAuthor() = withColumn("multimedia.author")

    fun withRole() = withColumn("multimedia.role")

    /**
     * The title in the current language; empty when the multimedia has none in it.
     */
    fun withTitle(): MultimediaSqlBuilder {
        // The join is a left one, so multimedia rows without a translation row are still returned.
        // The lang condition belongs to the join and picks the current language's row.
        joins.add(
            LeftJoin(
                "multimedia_translation",
                "multimedia.id",
                "multimedia_translation.multimedia_id",
                Where.SimpleWhere("multimedia_translation.lang = ?", language)
            )
        )
        // COALESCE turns the NULL that the left join gives for an untranslated title into an empty
        // string, and the alias names it title.
        return withColumn("COALESCE(multimedia_translation.title, '') AS title")
    }

    fun filterById(option: (String) -> FilterOption) = apply { filter(option("multimedia.id")) }

    fun filterByItemId(option: (String) -> FilterOption) = apply { filter(option("multimedia.item_id")) }

    fun filterByType(option: (String) -> FilterOption) = apply { filter(option("multimedia.type")) }

    fun sortByOrdinary(option: (String) -> SortOption) = apply { sort(option("multimedia.ordinary")) }

    private fun withColumn(name: String) = apply { columns.add(name) }
}
