package pl.norririo.treespot.appGuide.place.list.view

import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.treespot.coretreespotbridge.category.CategoryType

/**
 * Places only, for ItemSqlBuilder.filterByType.
 */
internal val PlaceTypeFilter: ItemSqlBuilder.TypeFilter.(String) -> FilterOption = { FilterOption.EQ(it, CategoryType.PLACE) }
