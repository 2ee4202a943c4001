package pl.norririo.treespot.guideCommon.place.repository

import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.place.Place
import pl.norririo.treespot.treespotCommon.attributes.interferer.PrimitivesModifier

interface PlaceRepository {
    /**
     * modifier reads each row further and adds attributes to its place.
     */
    suspend fun getPlaces(sql: RawSql, modifier: (PrimitivesModifier) -> Unit = {}): List<Place>

    /**
     * Null when there is no place of that id.
     */
    suspend fun getPlace(id: ItemId): Place?
}
