/*
 * Loads places from caller-built queries on the IO dispatcher, letting an optional modifier add
 * attributes to each row. It looks up one place by id through the same path.
 */
package pl.norririo.treespot.navFrameworkRepository.item

import kotlinx.coroutines.withContext
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.core_database.loader.SimpleLoader
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.place.Place
import pl.norririo.treespot.guideCommon.place.repository.PlaceRepository
import pl.norririo.treespot.treespotCommon.attributes.interferer.PrimitivesModifier

class PlaceBridgeRepository(private val simpleLoader: SimpleLoader) : PlaceRepository {

    override suspend fun getPlaces(sql: RawSql, modifier: (PrimitivesModifier) -> Unit): List<Place> =
        withContext(DispatcherProvider.IO) {
            // readItems hands convertPlace each row together with the attributes the modifier
            // added, or null when it added none.
            simpleLoader.simpleLoad(sql).readItems(modifier, PrimitivesItemConverter::convertPlace)
        }

    /**
     * Builds a query for places only, with the address, postal code and city columns, filtered to
     * this id. No match gives null through firstOrNull, and the default modifier adds no
     * attributes.
     */
    override suspend fun getPlace(id: ItemId): Place? = getPlaces(
        ItemSqlBuilder().withSimple().withAddress().withPostalCode().withCity()
            .filterByType { FilterOption.EQ(it, CategoryType.PLACE) }
            .filterById { FilterOption.EQ(it, id.rawValue) }
            .buildSql()
    ).firstOrNull()
}
