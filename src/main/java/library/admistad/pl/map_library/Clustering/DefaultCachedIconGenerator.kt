package library.admistad.pl.map_library.Clustering

import android.content.Context
import android.graphics.Bitmap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

/**
 * Item icons come from getCachedClusterItemIcon, once per key; an item whose bitmap cannot be
 * made (null) gets the default marker and is asked again next time.
 */
abstract class DefaultCachedIconGenerator<T : ClusterItem>(context: Context) : DefaultIconGenerator<T>(context) {

    private val bitmaps = HashMap<Int, Bitmap>()

    abstract fun getCachedClusterItemIcon(clusterItem: T): Bitmap?

    abstract fun getClusterItemKey(clusterItem: T): Int

    final override fun getClusterItemIcon(clusterItem: T): BitmapDescriptor {
        val key = getClusterItemKey(clusterItem)
        val bitmap = synchronized(bitmaps) { bitmaps[key] }
            ?: getCachedClusterItemIcon(clusterItem)?.also { synchronized(bitmaps) { bitmaps[key] = it } }
        return bitmap?.let { BitmapDescriptorFactory.fromBitmap(it) } ?: super.getClusterItemIcon(clusterItem)
    }
}
