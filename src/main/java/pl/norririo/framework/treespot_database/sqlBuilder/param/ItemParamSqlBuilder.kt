/*
 * Builds SQL queries over the item_param table by adding columns and joins to lists held by
 * BaseSqlBuilder; each with-method changes this builder and returns it, so calls can be chained.
 */
package pl.norririo.framework.treespot_database.sqlBuilder.param

import pl.norririo.framework.core_database.DatabaseApplication
import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.InnerJoin
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.Where

class ItemParamSqlBuilder : BaseSqlBuilder() {

    override fun getTableName() = "item_param"
    override fun idColumn() = "item_param.id"

    /**
     * Inner-joins the translation row for the builder's current language, so items with no
     * translation in that language are left out of the result.
     */
    fun withName(): ItemParamSqlBuilder {
        joins.add(
            InnerJoin(
                "item_param_translation",
                "item_param.id",
                "item_param_translation.item_param_id",
                Where.SimpleWhere("item_param_translation.lang = ?", language)
            )
        )
        columns.add("item_param_translation.name")
        return this
    }

    fun withAll(): ItemParamSqlBuilder {
        columns.add("item_param.type")
        columns.add("item_param.unit")
        columns.add("item_param.item_param_group_id")
        columns.add("item_param.hidden")
        if (DatabaseApplication.settings.paramIconEnabled) {
            columns.add("item_param.icon")
        }
        // Adds the translated name as well, so withAll already includes the join that withName
        // adds.
        withName()
        return this
    }
}
