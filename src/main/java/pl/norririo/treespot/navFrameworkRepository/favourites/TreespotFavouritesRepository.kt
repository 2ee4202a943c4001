/*
 * Answers whether an item is a favourite by querying for that id among the planner's items on the
 * IO dispatcher.
 */
package pl.norririo.treespot.navFrameworkRepository.favourites

import kotlinx.coroutines.withContext
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.core.id.Id
import pl.norririo.framework.core_database.loader.SimpleLoader
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.treespot.treespotCommon.favourites.FavouritesRepository

/**
 * The favourites are the items in the user's planner, which the database keeps across updates
 * (PlannerInterferer).
 */
class TreespotFavouritesRepository(private val simpleLoader: SimpleLoader) : FavouritesRepository {

    override suspend fun isFavourite(id: Id): Boolean = withContext(DispatcherProvider.IO) {
        // Both filters go into one query, so a row comes back only when the item has this id and
        // is also in the planner.
        val sql = ItemSqlBuilder().filterById { FilterOption.EQ(it, id.rawValue) }.filterInPlanner().buildSql()
        // Any returned row means the item is a favourite; a null cursor counts as not a favourite,
        // and use closes the cursor.
        simpleLoader.simpleLoad(sql)?.use { it.count > 0 } ?: false
    }
}
