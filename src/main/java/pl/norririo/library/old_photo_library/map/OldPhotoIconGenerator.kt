/*
 * Supplies marker icons for OldPhoto cluster items by extending the clustering library's default
 * generator and overriding only the single-item icon.
 */
package pl.norririo.library.old_photo_library.map

import android.content.Context

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

import library.admistad.pl.map_library.Clustering.DefaultIconGenerator

import pl.norririo.library.beacon_audio_manager_library.R
import pl.norririo.library.old_photo_library.model.OldPhoto

class OldPhotoIconGenerator(context: Context) :
    DefaultIconGenerator<OldPhoto>(context) {
    /**
     * The item's data is ignored, so every photo marker gets the same photo_marker drawable.
     */
    override fun getClusterItemIcon(clusterItem: OldPhoto): BitmapDescriptor {
        return BitmapDescriptorFactory.fromResource(R.drawable.photo_marker)
    }
}
