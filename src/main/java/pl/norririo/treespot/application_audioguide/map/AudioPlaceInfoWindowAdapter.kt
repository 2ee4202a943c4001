/*
 * Builds the info window shown for an audio marker on a Google map, inflating one view and reusing
 * it for later markers. getInfoWindow fills that view with the item's place name and starts
 * loading its photo, while getInfoContents always returns null.
 */
package pl.norririo.treespot.application_audioguide.map

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.google.android.gms.maps.model.Marker

import library.admistad.pl.map_library.Clustering.AbstractClusterInfoAdapter

import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.treespot.application_audioguide.R

class AudioPlaceInfoWindowAdapter(context: Context) : AbstractClusterInfoAdapter<AudioMarker>(context) {

    /**
     * Cached inflated layout, shared by every marker this adapter serves.
     */
    private var view: View? = null

    override fun getInfoContents(marker: Marker, itemFromMarker: AudioMarker?): Nothing? = null

    override fun getInfoWindow(marker: Marker, item: AudioMarker?): View {

        if (view==null)
            view =  layoutInflater.inflate(R.layout.audioguide_info_window_row, null)

        val v = view!!

        // When item is null the cached view is returned as is, still showing the previous item's
        // name and image.
        item?.let {
            v.findViewById<TextView>(R.id.place_name)?.apply {
                text = it.placeName
            }

            val imageView = v.findViewById<ImageView>(R.id.audio_place_image)
            // The photo must be a Photo.Url; any other kind makes this cast throw.
            val url = (it.photo as Photo.Url).url
            loadImageFromUrl(url, imageView, marker)
        }

         return v
    }

}
