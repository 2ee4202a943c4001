/*
 * Supplies the info window for a Poi marker by filling one lazily inflated row with the item's
 * photo and name; getInfoContents always returns null.
 */
package pl.norririo.treespot.appMap.poi

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.google.android.gms.maps.model.Marker

import library.admistad.pl.map_library.Clustering.AbstractClusterInfoAdapter

import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.treespot.appMap.R
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize

class PoiInfoWindowAdapter(context: Context): AbstractClusterInfoAdapter<Poi>(context){

    private var view: View? = null

    override fun getInfoContents(marker: Marker, itemFromMarker: Poi?): Nothing? = null

    override fun getInfoWindow(marker: Marker, item: Poi?): View? {

        // The row is inflated once and reused for every marker, so each call overwrites what the
        // previous call filled in.
        if (view == null) view = layoutInflater.inflate(R.layout.simple_info_window_row, null)

        val readyView: View = view!!

        // With a null item, the reused row is returned as it was last filled.
        if (item != null) {

            // A place without a photo gets the no_photo resource instead of a URL.
            val image = item.item.getPhoto(ImageSize.MEDIUM, Photo.Resource(R.drawable.no_photo))
            val name = item.item.name

            // URL photos go through loadImageFromUrl together with the marker; any other photo,
            // such as the no_photo fallback, loads straight into the image view.
            if (image is Photo.Url) loadImageFromUrl(image.url, readyView.findViewById<ImageView>(R.id.item_image), marker)
            else image.load(readyView).loadInto(readyView.findViewById<ImageView>(R.id.item_image))

            readyView.findViewById<TextView>(R.id.item_name).text = name

        }

        return readyView

    }

}
