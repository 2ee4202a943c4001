/*
 * Builds the content of the map cloud opened at a long-pressed point. It shows the point's
 * coordinates and wires up to three buttons. Set-end-point runs clickAction and then hands the
 * point to endPointClick. Share opens a ShareDialog whose choice either shares the coordinate text
 * or opens Google Maps with a marker.
 */
package pl.norririo.treespot.trailNetworkMap.cumulative.longClickCloud

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import library.admistad.pl.map_library.Cloud.BaseCloudView
import pl.norririo.framework.core.extensions.startGoogleMapNavigation
import pl.norririo.framework.core.extensions.startGoogleMapsWithMarker
import pl.norririo.framework.core.share.Share
import pl.norririo.library.android_utils_library.location.toLatLng
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.trailNetworkMap.R

class LongClickCloud(
    container: FrameLayout,
    val clickAction: () -> Unit,
    val endPointClick: (LatLngAlt) -> Unit
) : BaseCloudView<LocationInfo>(container) {

    /**
     * Each button handler captures this item, so a click acts on the point this view was built
     * for.
     */
    override fun prepareView(item: LocationInfo): View {
        val view = inflater.inflate(R.layout.long_click_cloud_view, null)

        view.findViewById<TextView>(R.id.lat_long).text = item.latLong.toGeographicCoordinateFormat()


        // clickAction runs first; in LongClickCloudManager it removes the cloud. Only then is the
        // point passed on as the navigation end point.
        view.findViewById<TextView>(R.id.set_end_point).onClick {
            clickAction()
            endPointClick.invoke(item.latLong)
        }

        // The Google Maps navigation button is optional in the layout
        view.findViewById<TextView?>(R.id.set_end_point_google_maps)?.onClick {
            context.startGoogleMapNavigation(item.latLong.toLatLng())
        }


        view.findViewById<View>(R.id.share).onClick {
            // A new dialog is made on each click. onButtonClick is assigned before show(), so it
            // is ready before any dialog button can be pressed.
            ShareDialog(context).apply {

                onButtonClick = {
                    when (it) {

                        DialogShareType.SHARE_LOCATION -> {

                            // The qualified context is the cloud's context; a plain context inside
                            // apply would resolve to the dialog's own context.
                            Share.Text(item.latLong.toGeographicCoordinateFormat())
                                .execute(this@LongClickCloud.context)
                        }

                        DialogShareType.OPEN_GOOGLE_MAPS -> {
                            // The marker is labelled with the point_on_map string resource.
                            this@LongClickCloud.context.startGoogleMapsWithMarker(
                                item.latLong.toLatLng(),
                                this@LongClickCloud.context.getString(R.string.point_on_map)
                            )
                        }

                    }

                }

            }.show()
        }

        return view
    }

}
