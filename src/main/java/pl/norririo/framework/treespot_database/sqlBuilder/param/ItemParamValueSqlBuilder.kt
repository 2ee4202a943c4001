/*
 * Builds queries on item_param_value by adding the value column and an item filter to
 * BaseSqlBuilder's state; the filter lambda receives the qualified column name and returns the
 * condition.
 */
package pl.norririo.framework.treespot_database.sqlBuilder.param

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * Queries on the values that items have of the parameters (item_param_value).
 */
class ItemParamValueSqlBuilder : BaseSqlBuilder() {

    override fun getTableName() = "item_param_value"
    override fun idColumn() = "item_param_value.item_param_id"

    fun withValue() = apply { columns.add("item_param_value.value") }

    fun filterByItemId(option: (String) -> FilterOption) = apply { filter(option("item_param_value.item_id")) }
}
