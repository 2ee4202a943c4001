package pl.norririo.treespot.trailNetworkMap.cumulative.map

import pl.norririo.framework.core.id.Id
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapPolicy

/**
 * Implemented by the host activity, which the map fragment reaches through ParentActivityDelegate.
 */
interface CumulativeMapPort {
    val policy: CumulativeMapPolicy
    fun selectEndNavigationPoint(latLng: LatLngAlt)
    fun deselectTrip()
    fun onEmptyPlaceInMapClicked()
    fun selectPlace(placeId: Id)
    fun selectTrip(tripId: Id)
    fun openPoiFilter()
    fun openTripFilter()
}
