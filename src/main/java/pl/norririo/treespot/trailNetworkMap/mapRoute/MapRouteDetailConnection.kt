/*
 * Whether a route can open its detail; if so, it holds a lambda taking AppNavigation.
 */
package pl.norririo.treespot.trailNetworkMap.mapRoute

import pl.norririo.treespot.application_core.app.AppNavigation

sealed class MapRouteDetailConnection {
    class CanStartDetail(val startLambda: (AppNavigation) -> Unit): MapRouteDetailConnection()
    object CannotStartDetail: MapRouteDetailConnection()
}
