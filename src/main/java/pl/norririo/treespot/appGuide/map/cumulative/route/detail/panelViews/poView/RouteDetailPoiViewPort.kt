package pl.norririo.treespot.appGuide.map.cumulative.route.detail.panelViews.poView

import pl.norririo.framework.core.id.Id

/**
 * The route's places panel: a tap opens the place, a swipe moves the map to it.
 */
interface RouteDetailPoiViewPort {
    fun selectPlace(placeId: Id)
    fun moveToPlace(placeId: Id)
}
