/*
 * Builds the info window for an OldPhoto marker from one inflated row layout that is cached and
 * reused, writing the photo name into its place_name text; the contents hook returns null.
 */
package pl.norririo.library.old_photo_library.map

import android.content.Context
import android.view.View
import android.widget.TextView

import com.google.android.gms.maps.model.Marker

import library.admistad.pl.map_library.Clustering.AbstractClusterInfoAdapter

import pl.norririo.library.beacon_audio_manager_library.R
import pl.norririo.library.old_photo_library.model.OldPhoto

class OldPhotoInfoWindowAdapter (context: Context) :
    AbstractClusterInfoAdapter<OldPhoto>(context) {
    private var view: View? = null

    override fun getInfoWindow(marker: Marker, item: OldPhoto?): View {
        // The layout is inflated once and stored in the field, so every marker gets the same view
        // object and its text is overwritten on each call.
        var view = view ?: layoutInflater.inflate(R.layout.old_photo_info_window_row, null)
            ?.also {
                this.view = it
            }
        // With a null item the cached view keeps the text from the previous photo.
        if (item != null) {
            if (view != null) {
                val placeTextView = view.findViewById<TextView>(R.id.place_name)
                placeTextView?.text = item.photoName
            }
        }
        return view!!
    }

    override fun getInfoContents(marker: Marker, itemFromMarker: OldPhoto?): Nothing? {
        return null
    }

}
