/*
 * Loads trips on the IO dispatcher from any item query, converting each row with
 * PrimitivesItemConverter.convertTrip; getTrip narrows such a query to one id.
 */
package pl.norririo.treespot.navFrameworkRepository.item

import kotlinx.coroutines.withContext
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.core_database.loader.SimpleLoader
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.trip.Trip
import pl.norririo.treespot.guideCommon.trip.repository.TripRepository
import pl.norririo.treespot.treespotCommon.attributes.interferer.PrimitivesModifier

class TripBridgeRepository(private val simpleLoader: SimpleLoader) : TripRepository {

    override suspend fun getTrips(sql: RawSql, modifier: (PrimitivesModifier) -> Unit): List<Trip> =
        withContext(DispatcherProvider.IO) {
            // The caller's query must select at least the withSimple() columns, because
            // convertTrip reads them without checking.
            simpleLoader.simpleLoad(sql).readItems(modifier, PrimitivesItemConverter::convertTrip)
        }

    /**
     * Selects the trip type with the columns convertTrip reads; first() throws
     * NoSuchElementException when no trip has this id.
     */
    override suspend fun getTrip(id: ItemId): Trip = getTrips(
        ItemSqlBuilder().filterByType { Trip }.withSimple().withTripAttributes()
            .filterById { FilterOption.EQ(it, id.rawValue) }
            .buildSql()
    ).first()
}
