/*
 * Loads places in two stages. SqlItemModifierHandler turns the modifiers into a query on a builder
 * from createPlaceSqlBuilder and runs it through executePlaceQuery;
 * ListPositionableItemModifierHandler then applies the same modifiers to the loaded list. The two
 * stages share the modifiers through currentModifiers, which loadPlaces sets before the SQL stage
 * starts.
 */
package pl.norririo.treespot.appGuide.place.loader

import kotlinx.coroutines.withContext
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.treespot.appGuide.place.list.view.PlaceTypeFilter
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.modifier.handler.list.ListPositionableItemModifierHandler
import pl.norririo.treespot.guideCommon.modifier.handler.sql.SqlItemModifierHandler
import pl.norririo.treespot.guideCommon.place.Place
import pl.norririo.treespot.guideCommon.place.repository.PlaceRepository

/**
 * The places counterpart of DefaultEventLoader: modifiers become SQL where they can, the rest is
 * applied to the loaded list, and the result goes to onLoaded on the IO dispatcher.
 */
class DefaultPlaceLoader(
    private val placeRepository: PlaceRepository,
    private val onLoaded: suspend (List<Place>) -> Unit
) {
    private val inHandler = SqlItemModifierHandler(
        ::createPlaceSqlBuilder,
        ::executePlaceQuery
    )

    private val outHandler =
        ListPositionableItemModifierHandler<Place>()

    var currentModifiers: List<ItemModifier> = emptyList()
        private set

    /**
     * Every query starts from a fresh builder limited to the place type by PlaceTypeFilter.
     */
    private fun createPlaceSqlBuilder(): ItemSqlBuilder {
        return ItemSqlBuilder()
            .withSimple()
            .filterByType(PlaceTypeFilter)
    }

    suspend fun loadPlaces(modifiers: List<ItemModifier>) {
        // Must be set before handle, because executePlaceQuery reads it back when the query
        // returns.
        currentModifiers = modifiers
        inHandler.handle(modifiers)
    }

    private suspend fun executePlaceQuery(rawSql: RawSql) {
        // Both the database read and the list stage run on IO, not only the onLoaded callback.
        withContext(DispatcherProvider.IO) {
            val places = placeRepository.getPlaces(rawSql)
            val modifiedPlaces = outHandler.handle(currentModifiers, places)

            onLoaded(modifiedPlaces)
        }
    }
}
