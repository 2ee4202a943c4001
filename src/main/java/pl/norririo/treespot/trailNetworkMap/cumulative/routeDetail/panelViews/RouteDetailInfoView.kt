/*
 * Fills the route info panel with the photo, name, duration and length, plus a more button whose
 * visibility depends on whether the route can open its detail. The hosting context must be an
 * AppNavigationProvider, because the button's action receives its app navigation.
 */
package pl.norririo.treespot.trailNetworkMap.cumulative.routeDetail.panelViews

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import pl.norririo.library.units.duration.toStringMinute
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.layoutInflater
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.showView
import pl.norririo.treespot.application_core.app.AppNavigationProvider
import pl.norririo.treespot.trailNetworkMap.R
import pl.norririo.treespot.trailNetworkMap.mapRoute.MapRoute
import pl.norririo.treespot.trailNetworkMap.mapRoute.MapRouteDetailConnection

internal class RouteDetailInfoView(context: Context) :
    ConstraintLayout(context, null), RouteDetailView {

    init {
        layoutInflater.inflate(R.layout.route_detail_info_view, this, true)
    }

    override fun render(mapRoute: MapRoute) {

        // The photo request is built for this context and loaded into the category image view.
        val loadImageRequest = mapRoute.photo.load(context)

        findViewById<ImageView>(R.id.trip_category_image).let { loadImageRequest.loadInto(it) }

        findViewById<TextView>(R.id.trip_detail_name).text = mapRoute.name
        findViewById<AppCompatTextView>(R.id.trip_duration).text =
            mapRoute.duration.toStringMinute()
        findViewById<AppCompatTextView>(R.id.trip_length).text =
            mapRoute.length.toStringKmMetres()

        // The cast runs on every render, and a context that is not an AppNavigationProvider throws
        // here.
        val appNavigationProvider = context as AppNavigationProvider

        // Each render sets the button again, so a click runs the lambda of the latest route; for
        // CannotStartDetail the button is hidden.
        when (val connection = mapRoute.mapRouteDetailConnection) {
            is MapRouteDetailConnection.CanStartDetail -> {
                findViewById<ImageView>(R.id.route_detail_more_button).run {
                    showView()
                    onClick { connection.startLambda(appNavigationProvider.appNavigation) }
                }
            }
            MapRouteDetailConnection.CannotStartDetail -> {
                findViewById<ImageView>(R.id.route_detail_more_button).run {
                    hideView()
                }

            }
        }


    }
}
