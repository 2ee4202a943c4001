/*
 * Supplies the info window for a trip POI marker. One inflated row view is kept and refilled with
 * the POI's name and photo each time a window is requested.
 */
package pl.norririo.treespot.appGuide.trip.detail.map

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.maps.model.Marker
import library.admistad.pl.map_library.Clustering.AbstractClusterInfoAdapter
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize

class TripPoiInfoWindowAdapter(context: Context): AbstractClusterInfoAdapter<IndexedPoi>(context) {

    private var view: View? = null

    override fun getInfoWindow(marker: Marker, item: IndexedPoi?): View? {
        // Inflated only on the first call and reused for every marker afterwards, so values set
        // for one POI stay on the view until they are overwritten.
        val view = view ?: layoutInflater
            .inflate(R.layout.simple_info_window_row, null)
            .also { view = it }

        // With a null item, the cached view is returned unchanged, still showing the last POI
        // filled in, or the bare layout on first use.
        item?.let {
            when (
                val photo = it.item.getPhoto(ImageSize.MEDIUM, Photo.Resource(R.drawable.no_photo))
            ) {
                is Photo.Url -> loadImageFromUrl(
                    url = photo.url,
                    target = view.findViewById(R.id.item_image),
                    marker = marker
                )
                is Photo.Resource -> view.findViewById<ImageView>(R.id.item_image).setImageResource(
                    photo.resource
                )
            }

            view.findViewById<TextView>(R.id.item_name).text = it.item.name
        }

        return view
    }

    /**
     * Always null; the whole window comes from getInfoWindow.
     */
    override fun getInfoContents(marker: Marker, itemFromMarker: IndexedPoi?): Nothing? = null
}
