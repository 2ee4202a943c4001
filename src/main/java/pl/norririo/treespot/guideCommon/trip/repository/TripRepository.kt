package pl.norririo.treespot.guideCommon.trip.repository

import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.trip.Trip
import pl.norririo.treespot.treespotCommon.attributes.interferer.PrimitivesModifier

interface TripRepository {
    /**
     * modifier reads each row further and adds attributes to its trip.
     */
    suspend fun getTrips(sql: RawSql, modifier: (PrimitivesModifier) -> Unit = {}): List<Trip>

    /**
     * Throws NoSuchElementException when there is no trip of that id.
     */
    suspend fun getTrip(id: ItemId): Trip
}
