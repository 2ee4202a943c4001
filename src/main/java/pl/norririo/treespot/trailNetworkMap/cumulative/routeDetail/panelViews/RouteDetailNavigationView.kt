package pl.norririo.treespot.trailNetworkMap.cumulative.routeDetail.panelViews

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import pl.norririo.library.view_utils_library.layoutInflater
import pl.norririo.treespot.trailNetworkMap.R
import pl.norririo.treespot.trailNetworkMap.cumulative.routeDetail.navigation.NavigationPort
import pl.norririo.treespot.trailNetworkMap.mapRoute.MapRoute

internal class RouteDetailNavigationView(context: Context) :
    ConstraintLayout(context, null), RouteDetailView {

    /**
     * The cast runs at construction, so a Context that does not implement NavigationPort makes
     * creating this view throw ClassCastException.
     */
    private val port = context as NavigationPort

    init {
        layoutInflater.inflate(R.layout.route_detail_navigation_view, this, true)
    }

    override fun render(mapRoute: MapRoute) {

    }
}
