package library.admistad.pl.map_library.Poi

import android.content.Context
import android.view.View
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import library.admistad.pl.map_library.Clustering.AbstractClusterInfoAdapter
import library.admistad.pl.map_library.Clustering.Cluster
import library.admistad.pl.map_library.Clustering.ClusterItem
import library.admistad.pl.map_library.Clustering.ClusterManager
import library.admistad.pl.map_library.Clustering.DefaultIconGenerator
import library.admistad.pl.map_library.Clustering.IconGenerator
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import library.admistad.pl.map_library.Marker.DefaultMarkerOptionsCreator
import library.admistad.pl.map_library.Marker.MarkerOptionsCreator

/**
 * Puts the items on the map as clustered markers, with their info windows and clicks.
 *
 * minClusterSize: the fewest items of one grid cell that are shown as a cluster.
 * The icon generator may be given under any of its three names (iconGenerator,
 * clusterItemIconGenerator, iconGeneratorOwner); the default one gives default markers.
 * onItemClick / onMarkerClick: a tap on an item's marker; true consumes it, false lets the map
 * show the info window. onClusterClick: a tap on a cluster; false zooms in on it.
 * onInfoWindowClick / onMarkerInfoWindowClick / onMarkerInfoWindowClicked: a tap on an item's info
 * window. clusterItemPredicate: which items are shown.
 */
class PoiCreator<T : ClusterItem>(
    private val mapView: ControlledMapView,
    context: Context?,
    private val infoAdapter: AbstractClusterInfoAdapter<T>,
    private val minClusterSize: Int,
    iconGenerator: IconGenerator<T>? = null,
    clusterItemIconGenerator: IconGenerator<T>? = null,
    iconGeneratorOwner: IconGenerator<T>? = null,
    onItemClick: ((T) -> Boolean)? = null,
    onMarkerClick: ((T) -> Boolean)? = null,
    onInfoWindowClick: ((T, Marker) -> Unit)? = null,
    onMarkerInfoWindowClick: ((T, Marker) -> Unit)? = null,
    onMarkerInfoWindowClicked: ((T, Marker) -> Unit)? = null,
    private val onMarkerInfoWindowLongClick: (T) -> Boolean = { false },
    private val onClusterClick: (Cluster<T>) -> Boolean = { false },
    private val clusterItemPredicate: (T) -> Boolean = { true }
) {

    /**
     * The items on the map. Callers use both forms, the property and setItems(list).
     */
    var items: List<T> = emptyList()
        @JvmName("putItems") set(value) {
            field = value
            // Before the map is ready the items wait here; the manager takes them when it is made.
            clusterManager?.setItems(value)
        }

    private val generator: IconGenerator<T> = iconGenerator ?: clusterItemIconGenerator ?: iconGeneratorOwner
        ?: DefaultIconGenerator(context ?: mapView.context)
    private val itemClick: (T) -> Boolean = onItemClick ?: onMarkerClick ?: { false }
    private val infoWindowClick: (T, Marker) -> Unit = onInfoWindowClick ?: onMarkerInfoWindowClick
        ?: onMarkerInfoWindowClicked ?: { _, _ -> }

    private var creator: MarkerOptionsCreator = DefaultMarkerOptionsCreator
    private var clusterManager: ClusterManager<T>? = null

    init {
        mapView.runOnMap { map ->
            val manager = ClusterManager(map, minClusterSize, generator, clusterItemPredicate) { creator }
            clusterManager = manager
            map.setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {
                override fun getInfoWindow(marker: Marker): View? =
                    manager.itemOf(marker)?.let { infoAdapter.getInfoWindow(marker, it) }

                override fun getInfoContents(marker: Marker): View? =
                    manager.itemOf(marker)?.let { infoAdapter.getInfoContents(marker, it) }
            })
            map.setOnMarkerClickListener { marker -> onMarkerClicked(map, manager, marker) }
            map.setOnInfoWindowClickListener { marker -> manager.itemOf(marker)?.let { infoWindowClick(it, marker) } }
            map.setOnInfoWindowLongClickListener { marker -> manager.itemOf(marker)?.let { onMarkerInfoWindowLongClick(it) } }
            mapView.addOnMapCameraIdleAction {
                manager.onCameraIdle()
                false
            }
            manager.setItems(items)
        }
    }

    fun setItems(items: List<T>) {
        this.items = items
    }

    fun setMarkerCreator(markerCreator: MarkerOptionsCreator) {
        creator = markerCreator
    }

    /**
     * Runs the block with the cluster manager once the map is ready.
     */
    fun runOnClusterManager(block: (ClusterManager<T>) -> Unit) {
        mapView.runOnMap { clusterManager?.let(block) }
    }

    private fun onMarkerClicked(map: GoogleMap, manager: ClusterManager<T>, marker: Marker): Boolean {
        val cluster = manager.clusterOf(marker) ?: return false
        if (cluster.size == 1) return itemClick(cluster.items.first())
        if (onClusterClick(cluster)) return true
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(cluster.position, map.cameraPosition.zoom + 2))
        return true
    }
}
