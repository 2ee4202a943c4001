package pl.norririo.treespot.trailNetworkMap.cumulative.routeDetail.panelViews

import pl.norririo.treespot.trailNetworkMap.mapRoute.MapRoute

/**
 * One panel of the route detail: it shows the route it is given.
 */
internal interface RouteDetailView {
    fun render(mapRoute: MapRoute)
}
