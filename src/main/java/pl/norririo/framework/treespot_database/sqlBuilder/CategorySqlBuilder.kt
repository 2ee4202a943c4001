package pl.norririo.framework.treespot_database.sqlBuilder

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.InnerJoin
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.Where

/**
 * Queries on item categories.
 */
class CategorySqlBuilder : BaseSqlBuilder() {

    override fun getTableName() = "category"
    override fun idColumn() = "category.id"

    /**
     * Whether the category has an icon picture (1 or 0).
     */
    fun withIcon() = withColumn("category.icon")

    /**
     * Whether the category has a map marker picture (1 or 0).
     */
    fun withMarker() = withColumn("category.marker")

    fun withName(): CategorySqlBuilder {
        joins.add(
            InnerJoin(
                "category_translation",
                "category.id",
                "category_translation.category_id",
                Where.SimpleWhere("category_translation.lang = ?", language)
            )
        )
        return withColumn("category_translation.name")
    }

    private fun withColumn(name: String) = apply { columns.add(name) }
}
