/*
 * An image button that does nothing on tap until initialize is called, since no click listener is
 * set before then.
 */
package library.admistad.pl.map_library.LocationButton

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import library.admistad.pl.map_library.R

/**
 * The map's own "my location" button; it stands in for Google's, which it turns off.
 */
class LocationButton : AppCompatImageButton {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        // Only when the layout sets no image, so an image from XML is kept.
        if (drawable == null) setImageResource(R.drawable.maplib_location_button)
    }

    fun initialize(mapView: ControlledMapView, onClick: () -> Unit) {
        // Queued through runOnMap, so initialize may be called before the map is ready.
        mapView.runOnMap { it.uiSettings.isMyLocationButtonEnabled = false }
        setOnClickListener { onClick() }
    }
}
