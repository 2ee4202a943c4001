/*
 * Loads the detail of one trip by its item id.
 */
package pl.norririo.treespot.guideCommon.trip.repository

import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.trip.TripDetail

interface TripDetailRepository {
    suspend fun getTripDetail(tripId: ItemId): TripDetail
}
