package library.admistad.pl.map_library.Clustering

import com.google.android.gms.maps.model.LatLng

/**
 * Items shown under one marker. A cluster of one item is that item's own marker.
 *
 * Two clusters are equal when they hold equal items in the same order. The hash is taken once,
 * so a cluster stays findable as a map key after its items' fields change.
 */
class Cluster<T : ClusterItem>(val items: List<T>, val position: LatLng) {

    val size: Int get() = items.size

    private val hash = items.hashCode()

    override fun equals(other: Any?): Boolean =
        other === this || other is Cluster<*> && other.hash == hash && other.items == items

    override fun hashCode(): Int = hash
}
