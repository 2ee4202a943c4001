/*
 * Turns each route-loading outcome into a new MapRouteViewState, made by copying the previous
 * state. Loaded, Error and Loading each set exactly one of the three show flags. NewActiveView
 * changes only the active panel and keeps the flags and the route.
 */
package pl.norririo.treespot.trailNetworkMap.cumulative.routeDetail.viewData

import pl.norririo.library.mvvm.architecture.result.ViewResult
import pl.norririo.treespot.appGuide.map.cumulative.route.detail.panelViews.RouteDetailActiveViewType
import pl.norririo.treespot.trailNetworkMap.mapRoute.MapRoute

internal sealed class MapRouteViewResult : ViewResult<MapRouteViewState> {
    class Loaded(
        val mapRoute: MapRoute,
        val activeView: RouteDetailActiveViewType = RouteDetailActiveViewType.INFO
    ) : MapRouteViewResult() {
        /**
         * Every newly loaded route opens on the given view (INFO unless told), whatever view was
         * active before.
         */
        override fun toViewState(lastState: MapRouteViewState) = lastState.copy(
            showSuccess = true,
            showError = false,
            showLoading = false,
            mapRoute = mapRoute,
            activeView = activeView
        )
    }

    /**
     * The last loaded route stays in the state on error, and requestFailure is not copied into it.
     */
    class Error(val requestFailure: Throwable) : MapRouteViewResult() {
        override fun toViewState(lastState: MapRouteViewState) = lastState.copy(
            showSuccess = false,
            showError = true,
            showLoading = false
        )
    }

    object Loading : MapRouteViewResult() {
        override fun toViewState(lastState: MapRouteViewState) = lastState.copy(
            showSuccess = false,
            showError = false,
            showLoading = true
        )
    }

    /**
     * The loading and error flags are left as they were, so a switch during loading keeps the
     * loading flag set.
     */
    class NewActiveView(val activeViewType: RouteDetailActiveViewType) : MapRouteViewResult() {
        override fun toViewState(lastState: MapRouteViewState) = lastState.copy(
            activeView = activeViewType
        )
    }
}
