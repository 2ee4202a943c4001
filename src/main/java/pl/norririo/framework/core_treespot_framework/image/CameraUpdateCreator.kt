/*
 * Builds a camera update that fits every point added to a bounds builder, keeping the given pixel
 * padding from the map edges.
 */
package pl.norririo.framework.core_treespot_framework.image

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLngBounds

/**
 * Camera updates that show a set of points.
 */
class CameraUpdateCreator {
    fun getCameraUpdate(padding: Int, boundsBuilder: LatLngBounds.Builder): CameraUpdate =
        CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), padding)
}
