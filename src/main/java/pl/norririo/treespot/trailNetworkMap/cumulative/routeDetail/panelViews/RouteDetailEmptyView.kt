/*
 * A blank panel that meets the RouteDetailView contract; render ignores the route, so nothing is
 * drawn.
 */
package pl.norririo.treespot.trailNetworkMap.cumulative.routeDetail.panelViews

import android.content.Context
import android.widget.FrameLayout
import pl.norririo.treespot.trailNetworkMap.mapRoute.MapRoute

internal class RouteDetailEmptyView(context: Context) :
    FrameLayout(context, null), RouteDetailView {

    override fun render(mapRoute: MapRoute) {}
}
