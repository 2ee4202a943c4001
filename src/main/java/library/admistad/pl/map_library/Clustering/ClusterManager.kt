package library.admistad.pl.map_library.Clustering

import android.os.Handler
import android.os.Looper
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import java.util.concurrent.Executors
import kotlin.math.PI
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sin
import library.admistad.pl.map_library.Marker.MarkerOptionsCreator

/**
 * Groups the items by a grid over the world map at the camera's zoom: items in one cell of
 * GRID_SIZE (screen units of 1/256 of the zoom 0 world) form a cluster when there are at least
 * minClusterSize of them, otherwise each has its own marker. When the whole zoom level changes,
 * the items are grouped again, so clusters split on zooming in and join on zooming out.
 *
 * Grouping and icons run on a background thread (icons may be loaded synchronously); the markers
 * are changed on the main thread, and only by the newest grouping.
 */
class ClusterManager<T : ClusterItem>(
    private val map: GoogleMap,
    private val minClusterSize: Int,
    private val iconGenerator: IconGenerator<T>,
    private val itemPredicate: (T) -> Boolean,
    private val markerCreator: () -> MarkerOptionsCreator
) {

    val mRenderer = ClusterRenderer<T>(map)

    private var items: List<T> = emptyList()
    private var clusteredZoom: Int? = null
    private var generation = 0
    private val mainHandler = Handler(Looper.getMainLooper())

    fun setItems(items: List<T>) {
        this.items = items
        cluster()
    }

    fun onCameraIdle() {
        if (currentZoom() != clusteredZoom) cluster()
    }

    /**
     * The item of a single item's marker; null for a cluster or a marker not made here.
     */
    fun itemOf(marker: Marker): T? = mRenderer.clusterOf(marker)?.items?.singleOrNull()

    fun clusterOf(marker: Marker): Cluster<T>? = mRenderer.clusterOf(marker)

    private fun currentZoom(): Int = floor(map.cameraPosition.zoom).toInt()

    private fun cluster() {
        val zoom = currentZoom()
        clusteredZoom = zoom
        val task = ++generation
        val items = items
        val shown = HashSet(mRenderer.mMarkers.keys)
        executor.execute {
            val clusters = group(items.filter(itemPredicate), zoom)
            val icons = clusters.filter { it !in shown }.associateWith { iconFor(it) }
            mainHandler.post {
                if (task == generation) mRenderer.render(clusters, icons, markerCreator())
            }
        }
    }

    private fun group(items: List<T>, zoom: Int): List<Cluster<T>> {
        val cells = ceil(256.0 * 2.0.pow(zoom) / GRID_SIZE).toLong()
        val groups = LinkedHashMap<Long, MutableList<T>>()
        items.forEach { item ->
            val x = floor(worldX(item.longitude) * cells).toLong().coerceIn(0, cells - 1)
            val y = floor(worldY(item.latitude) * cells).toLong().coerceIn(0, cells - 1)
            groups.getOrPut(x * cells + y) { mutableListOf() }.add(item)
        }
        val clusters = ArrayList<Cluster<T>>()
        groups.values.forEach { group ->
            if (group.size > 1 && group.size >= minClusterSize)
                clusters.add(Cluster(group, LatLng(group.map { it.latitude }.average(), group.map { it.longitude }.average())))
            else
                group.mapTo(clusters) { Cluster(listOf(it), LatLng(it.latitude, it.longitude)) }
        }
        return clusters
    }

    private fun iconFor(cluster: Cluster<T>): BitmapDescriptor = try {
        if (cluster.size == 1) iconGenerator.getClusterItemIcon(cluster.items.first())
        else iconGenerator.getClusterIcon(cluster)
    } catch (e: Exception) {
        // An icon that cannot be made must not take the other markers with it.
        BitmapDescriptorFactory.defaultMarker()
    }

    /** Web Mercator, 0..1 from west to east. */
    private fun worldX(longitude: Double): Double = longitude / 360 + 0.5

    /** Web Mercator, 0..1 from north to south. */
    private fun worldY(latitude: Double): Double {
        val sinLatitude = sin(Math.toRadians(latitude)).coerceIn(-0.9999, 0.9999)
        return 0.5 - ln((1 + sinLatitude) / (1 - sinLatitude)) / (4 * PI)
    }

    companion object {
        private const val GRID_SIZE = 100.0

        private val executor = Executors.newSingleThreadExecutor { runnable ->
            Thread(runnable, "map_library clustering").apply { isDaemon = true }
        }
    }
}
