/*
 * Keeps at most one LongClickCloud open on a ControlledMapView. A long press removes any open
 * cloud and opens a new one at the pressed point's screen position. The pressed LatLng is stored,
 * and on each camera move the open cloud is moved to where that point now projects. initialize()
 * must be called to register both map actions. hide() and the cloud's end-point button both close
 * the cloud through removeCloud.
 */
package pl.norririo.treespot.trailNetworkMap.cumulative.longClickCloud

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import library.admistad.pl.map_library.Cloud.AbsCloudView
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import pl.norririo.library.android_utils_library.location.toLatLngAlt
import pl.norririo.library.latLngAlt.LatLngAlt

class LongClickCloudManager(
    val mapView: ControlledMapView,
    onNavigationPointSelected: (LatLngAlt) -> Unit
) {


    private var lastLongClickCloud: AbsCloudView.Cloud<*>? = null
    private var lastLongClickCloudPosition: LatLng? = null
    /**
     * One cloud view is reused for every long press; setItems replaces its single item each time.
     */
    private val infoMarker = mapView.let {

        LongClickCloud(
        container = it.cloudContainer,

        clickAction = {
            removeCloud()
        },
        endPointClick = onNavigationPointSelected,

        )
    }

    private fun removeCloud() {
        lastLongClickCloud?.remove()
        lastLongClickCloud = null
        lastLongClickCloudPosition = null
    }

    private fun show(latLng: LatLng, map: GoogleMap) {
        removeCloud()

        lastLongClickCloudPosition = latLng

        infoMarker.apply {
            setItems(listOf(LocationInfo(latLng.toLatLngAlt())))
            // If the map has no projection, the cloud opens at screen position (0, 0).
            val cloudPosition = map.projection?.toScreenLocation(latLng)
            lastLongClickCloud =
                showView(cloudPosition?.x ?: 0, cloudPosition?.y ?: 0)
        }
    }

    fun initialize() {

        mapView.run {
            // Keep the open cloud attached to its map point while the camera moves
            addOnMapCameraMoveAction { googleMap ->
                lastLongClickCloud?.takeIf {
                    // Removed clouds are skipped. The stored position is set whenever a cloud is,
                    // and cleared with it, so it is non-null here.
                    !it.isRemoved
                }?.run {
                    val cloudPosition =
                        googleMap.projection.toScreenLocation(lastLongClickCloudPosition)
                    updatePosition(
                        cloudPosition.x,
                        cloudPosition.y
                    )
                }

                false
            }
            addOnMapLongClickAction { map, pointLocation ->
                show(latLng = pointLocation, map = map)
                true

            }

        }


    }

    fun hide() {
        removeCloud()
    }

}
