package pl.norririo.framework.treespot_database.sqlBuilder

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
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

    fun withParentId() = withColumn("category.parent_id")

    fun withType() = withColumn("category.type")

    fun withVisibleInApp() = withColumn("category.visible_in_app")

    fun filterById(option: (String) -> FilterOption) = apply { filter(option("category.id")) }

    /**
     * Type values are the texts of the category.type column (CategoryType.text).
     */
    fun filterByType(option: (String) -> FilterOption) = apply { filter(option("category.type")) }

    /**
     * Categories of the items that pass the option.
     */
    fun filterByItemId(option: (String) -> FilterOption): CategorySqlBuilder {
        joins.add(InnerJoin("item_category", "category.id", "item_category.category_id"))
        filter(option("item_category.item_id"))
        return this
    }

    private fun withColumn(name: String) = apply { columns.add(name) }
}
