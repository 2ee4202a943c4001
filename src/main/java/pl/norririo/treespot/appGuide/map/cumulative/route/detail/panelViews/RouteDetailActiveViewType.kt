/*
 * Lists the panels a route detail screen can show, and tells each panel how to build its view and
 * which button stands for it. Callers use createView to make the panel content from a Context and
 * getButtonView to find the matching button inside a root layout. NAVIGATION and INFO look up the
 * same button, so both panels are tied to it.
 */
package pl.norririo.treespot.appGuide.map.cumulative.route.detail.panelViews

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import pl.norririo.treespot.trailNetworkMap.R
import pl.norririo.treespot.trailNetworkMap.cumulative.routeDetail.panelViews.RouteDetailChartView
import pl.norririo.treespot.trailNetworkMap.cumulative.routeDetail.panelViews.RouteDetailEmptyView
import pl.norririo.treespot.trailNetworkMap.cumulative.routeDetail.panelViews.RouteDetailInfoView
import pl.norririo.treespot.trailNetworkMap.cumulative.routeDetail.panelViews.RouteDetailNavigationView
import pl.norririo.treespot.trailNetworkMap.cumulative.routeDetail.panelViews.poView.RouteDetailPoiView

internal enum class RouteDetailActiveViewType {
    EMPTY {
        // Builds a new view on every call; nothing is cached here.
        override fun createView(context: Context): RouteDetailEmptyView {
            return RouteDetailEmptyView(context)
        }

        // The empty panel is tied to the hide button.
        override fun getButtonView(root: ViewGroup): ImageView {
            // findViewById returns null if root holds no view with this id, and that null then
            // fails at this non-null ImageView return.
            return root.findViewById(R.id.hide_panel_button)
        }
    },
    INFO {
        override fun createView(context: Context): RouteDetailInfoView {
            return RouteDetailInfoView(context)
        }

        override fun getButtonView(root: ViewGroup): ImageView {
            return root.findViewById(R.id.info_panel_button)
        }
    },
    POI {
        override fun createView(context: Context): RouteDetailPoiView {
            return RouteDetailPoiView(context)
        }

        override fun getButtonView(root: ViewGroup): ImageView {
            return root.findViewById(R.id.poi_panel_button)
        }
    },
    CHART {
        override fun createView(context: Context): RouteDetailChartView {
            return RouteDetailChartView(context)
        }

        override fun getButtonView(root: ViewGroup): ImageView {
            return root.findViewById(R.id.chart_panel_button)
        }
    },

    /**
     * The navigation along a planned route takes the place of its info.
     */
    NAVIGATION {
        override fun createView(context: Context): RouteDetailNavigationView {
            return RouteDetailNavigationView(context)
        }

        // Uses the info button rather than a button of its own, so a caller that maps buttons back
        // to panel types finds two entries for this button.
        override fun getButtonView(root: ViewGroup): ImageView {
            return root.findViewById(R.id.info_panel_button)
        }
    },

    ;

    /**
     * Each constant returns its own panel class, narrowing this View return type.
     */
    abstract fun createView(context: Context): View

    /**
     * Each constant narrows this to ImageView.
     */
    abstract fun getButtonView(root: ViewGroup): View
}
