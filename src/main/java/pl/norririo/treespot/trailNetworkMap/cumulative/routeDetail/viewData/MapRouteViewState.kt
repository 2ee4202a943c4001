/*
 * Holds the route detail screen's display flags, the loaded route and the active panel; the
 * default state shows nothing and opens on INFO.
 */
package pl.norririo.treespot.trailNetworkMap.cumulative.routeDetail.viewData

import pl.norririo.treespot.appGuide.map.cumulative.route.detail.panelViews.RouteDetailActiveViewType
import pl.norririo.treespot.trailNetworkMap.mapRoute.MapRoute

internal data class MapRouteViewState(
    val showSuccess: Boolean = false,
    val showError: Boolean = false,
    val showLoading: Boolean = false,
    val mapRoute: MapRoute? = null,
    val activeView: RouteDetailActiveViewType = RouteDetailActiveViewType.INFO
)
