package pl.norririo.treespot.appGuide.trip.detail.content

import pl.norririo.treespot.guideCommon.item.ItemId

/**
 * What the parts of the trip detail (map, content sheet) ask of the screen that holds them.
 */
interface TripDetailPort {
    fun startPlaceDetail(itemId: ItemId)

    fun navigateByGoogle()

    fun navigateOnTrip()
}
