/*
 * Makes the bitmap icon for a single audio marker by choosing a drawable from its visited flag and
 * passing it, with the marker's position and white text at the given size, to
 * MarkerUtils.createTextMarkerOption.
 */
package pl.norririo.treespot.application_audioguide.map

import android.content.Context

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

import library.admistad.pl.map_library.Clustering.DefaultIconGenerator

import pl.norririo.framework.treespot_audioguide_framework.MarkerUtils
import pl.norririo.library.view_utils_library.loadColor
import pl.norririo.treespot.application_audioguide.R

class AudioguideIconGenerator(val context: Context,
                              val textSize: Int): DefaultIconGenerator<AudioMarker>(context) {

    override fun getClusterItemIcon(clusterItem: AudioMarker): BitmapDescriptor {

        // Visited markers get marker_visited and all others get marker_normal.
        val markerIconId = if (clusterItem.visited)
            R.drawable.marker_visited
        else
            R.drawable.marker_normal

        // The produced bitmap is wrapped with BitmapDescriptorFactory.fromBitmap so the map can
        // use it as an icon.
        return MarkerUtils.createTextMarkerOption(
            context = context,
            index = clusterItem.position,
            res = markerIconId,
            textColor = context.loadColor(R.color.white),
            textSize = textSize).let {
            BitmapDescriptorFactory.fromBitmap(it)
        }

    }
}
