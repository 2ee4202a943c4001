/*
 * Shows a route's places of interest as swipeable pages and passes page events to the hosting
 * context. The constructor inflates the layout and wires a pager adapter, and render then replaces
 * the adapter's list with the route's pois. Clicking a page asks the host to select that place,
 * while settling on a page asks it to move to the place, both by the place id.
 */
package pl.norririo.treespot.trailNetworkMap.cumulative.routeDetail.panelViews.poView

import android.annotation.SuppressLint
import android.content.Context

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2

import pl.norririo.library.lists.recyclerView.normal.SimpleListAdapter
import pl.norririo.library.lists.recyclerView.normal.SimpleViewHolderManager
import pl.norririo.library.view_utils_library.layoutInflater
import pl.norririo.treespot.appGuide.map.cumulative.route.detail.panelViews.poView.RouteDetailPoiViewPort
import pl.norririo.treespot.appGuide.place.list.recyclerView.PlaceViewHolder
import pl.norririo.treespot.guideCommon.place.Place
import pl.norririo.treespot.trailNetworkMap.R
import pl.norririo.treespot.trailNetworkMap.cumulative.routeDetail.panelViews.RouteDetailView
import pl.norririo.treespot.trailNetworkMap.mapRoute.MapRoute

internal class RouteDetailPoiView(context: Context) : ConstraintLayout(context, null), RouteDetailView {
    /**
     * The context must implement RouteDetailPoiViewPort, or construction fails here with a
     * ClassCastException from the cast.
     */
    private val port: RouteDetailPoiViewPort = context as RouteDetailPoiViewPort
    private val adapter: SimpleListAdapter<Place>

    init {
        // Inflation has to come before setupViewPager, which looks up poi_view_pager inside the
        // inflated layout.
        layoutInflater.inflate(R.layout.route_detail_poi_view, this, true)
        adapter = setupViewPager()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun render(mapRoute: MapRoute) {
        adapter.onNewData(mapRoute.pois)
        // Every page is redrawn after each new route, with no per-item comparison.
        adapter.notifyDataSetChanged()
    }

    private fun setupViewPager(): SimpleListAdapter<Place> {
        val viewHolderManager = SimpleViewHolderManager(
            newHolder = { parent ->
                val view = layoutInflater.inflate(R.layout.page_place, parent, false)
                PlaceViewHolder(view)
            }
        )
        val pagerAdapter = SimpleListAdapter<Place>(viewHolderManager = viewHolderManager)
        findViewById<ViewPager2>(R.id.poi_view_pager).adapter = pagerAdapter

        pagerAdapter.setOnViewClicked { _, _, row -> port.selectPlace(row.id) }

        findViewById<ViewPager2>(R.id.poi_view_pager).registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // If there is no item at the selected position, nothing is sent to the port.
                    pagerAdapter.getItemOnPosition(position)?.let { port.moveToPlace(it.id) }
                }
            }
        )

        return pagerAdapter
    }
}
