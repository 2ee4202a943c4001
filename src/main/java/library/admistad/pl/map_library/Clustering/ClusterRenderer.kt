package library.admistad.pl.map_library.Clustering

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.Marker
import library.admistad.pl.map_library.Marker.MarkerOptionsCreator

/**
 * Keeps one marker per shown cluster. A new clustering removes the markers of clusters that are
 * gone, adds markers for new ones and leaves the others (and their icons) as they are.
 * Main thread only.
 */
class ClusterRenderer<T : ClusterItem>(private val map: GoogleMap) {

    val mMarkers: MutableMap<Cluster<T>, Marker> = HashMap()
    private val clustersByMarker = HashMap<Marker, Cluster<T>>()

    fun clusterOf(marker: Marker): Cluster<T>? = clustersByMarker[marker]

    internal fun render(clusters: List<Cluster<T>>, icons: Map<Cluster<T>, BitmapDescriptor>, markerCreator: MarkerOptionsCreator) {
        val shown = clusters.toHashSet()
        val iterator = mMarkers.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (entry.key !in shown) {
                entry.value.remove()
                clustersByMarker.remove(entry.value)
                iterator.remove()
            }
        }
        clusters.forEach { cluster ->
            if (cluster in mMarkers) return@forEach
            val icon = icons[cluster] ?: return@forEach
            val single = cluster.items.singleOrNull()
            val options = markerCreator.create(cluster.position, icon, single?.snippet, single?.title)
            val marker = map.addMarker(options)
            mMarkers[cluster] = marker
            clustersByMarker[marker] = cluster
        }
    }
}
