package pl.norririo.treespot.guideCommon.modifier.handler.sql

import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.treespot.guideCommon.modifier.ItemModifier

/**
 * Turns modifiers into a query: each handle call takes a new builder from sqlBuilderProvider,
 * narrows and orders it by the modifiers and hands its SQL to sqlBuilderExecutor. Sort.UserLocation
 * needs the user's position and Name matches names with or without Polish letters, so both are
 * left to the lists' handlers (ListItemModifierHandler, ListPositionableItemModifierHandler).
 */
class SqlItemModifierHandler(
    private val sqlBuilderProvider: () -> ItemSqlBuilder,
    private val sqlBuilderExecutor: suspend (RawSql) -> Unit
) {

    suspend fun handle(modifiers: List<ItemModifier>) {
        val builder = sqlBuilderProvider()
        modifiers.forEach { builder.applyModifier(it) }
        sqlBuilderExecutor(builder.buildSql())
    }

    private fun ItemSqlBuilder.applyModifier(modifier: ItemModifier): ItemSqlBuilder = when (modifier) {
        is ItemModifier.Name -> this
        is ItemModifier.Category -> filterByAnyCategoryId { FilterOption.IN(it, modifier.categories.map { category -> category.id }) }
        is ItemModifier.Id -> filterById { FilterOption.EQ(it, modifier.itemId.rawValue) }
        ItemModifier.WithPosition -> filterWithPosition()
        ItemModifier.Favourites -> filterInPlanner()
        is ItemModifier.Recommended -> filterByRecommended { FilterOption.EQ(it, modifier.isRecommended) }
        is ItemModifier.Duration -> filterByDuration(modifier.from.inMinutes.toLong(), modifier.to.inMinutes.toLong())
        is ItemModifier.Distance -> filterByDistance(modifier.from.inMeters, modifier.to.inMeters)
        is ItemModifier.Sort.Name -> sortByName { it.sortOption(modifier.ascending) }
        is ItemModifier.Sort.Weight -> sortByWeight { it.sortOption(modifier.ascending) }
        ItemModifier.Sort.StartDate -> sortByStartDate { SortOption.ASC(it) }
        ItemModifier.Sort.UserLocation -> this
    }

    private fun String.sortOption(ascending: Boolean): SortOption =
        if (ascending) SortOption.ASC(this) else SortOption.DESC(this)
}
