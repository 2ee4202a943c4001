package library.admistad.pl.map_library.Clustering

import com.google.android.gms.maps.model.BitmapDescriptor

/**
 * Gives the marker icons of single items and of clusters. Called off the main thread.
 */
interface IconGenerator<T : ClusterItem> {
    fun getClusterItemIcon(clusterItem: T): BitmapDescriptor
    fun getClusterIcon(cluster: Cluster<T>): BitmapDescriptor
}
