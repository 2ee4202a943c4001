package library.admistad.pl.map_library.Marker

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

/**
 * Makes the options of each marker that the clustering puts on the map.
 */
interface MarkerOptionsCreator {
    fun create(latLng: LatLng, markerIcon: BitmapDescriptor, markerSnippet: String?, markerTitle: String?): MarkerOptions
}

/**
 * Position, icon, title and snippet, with the default anchor.
 */
object DefaultMarkerOptionsCreator : MarkerOptionsCreator {
    override fun create(latLng: LatLng, markerIcon: BitmapDescriptor, markerSnippet: String?, markerTitle: String?): MarkerOptions =
        MarkerOptions()
            .position(latLng)
            .icon(markerIcon)
            .title(markerTitle)
            .snippet(markerSnippet)
}
