package pl.norririo.treespot.appGuide.map.cumulative.route.detail

/**
 * Implemented by the host activity of the route detail panel.
 */
interface MapRouteDetailPort {
    fun deselectTrip()
    fun stopNavigation()
}
