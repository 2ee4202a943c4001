/*
 * The view properties of layout fragment_trip_detail that TripDetailFeatureFragment.kt reads, as the Kotlin Android Extensions plugin
 * would give them (the plugin does not run under this build).
 */
package kotlinx.android.synthetic.main.fragment_trip_detail

import pl.norririo.treespot.dolinaGornegoSanu.R
import androidx.fragment.app.Fragment

/**
 * Each property runs a new findViewById on the fragment's view at every read, so code that touches
 * a button repeatedly pays for the lookup each time. Reading before the view exists or after it is
 * destroyed makes requireView throw IllegalStateException.
 */
val Fragment.trip_detail_root: androidx.coordinatorlayout.widget.CoordinatorLayout get() = requireView().findViewById(R.id.trip_detail_root)
val Fragment.trip_detail_button_layout: android.widget.LinearLayout get() = requireView().findViewById(R.id.trip_detail_button_layout)
val Fragment.trip_detail_full_screen_button: com.google.android.material.floatingactionbutton.FloatingActionButton get() = requireView().findViewById(R.id.trip_detail_full_screen_button)
val Fragment.trip_detail_layers_button: com.google.android.material.floatingactionbutton.FloatingActionButton get() = requireView().findViewById(R.id.trip_detail_layers_button)
val Fragment.trip_detail_gallery_button: com.google.android.material.floatingactionbutton.FloatingActionButton get() = requireView().findViewById(R.id.trip_detail_gallery_button)
val Fragment.trip_detail_poi_button: com.google.android.material.floatingactionbutton.FloatingActionButton get() = requireView().findViewById(R.id.trip_detail_poi_button)
/**
 * Typed as UserLocationButton; a view of another class under this id fails with ClassCastException
 * when the property is read.
 */
val Fragment.trip_detail_location_button: pl.norririo.library.mapButtonsLibrary.userLocation.UserLocationButton get() = requireView().findViewById(R.id.trip_detail_location_button)
val Fragment.sliding: android.widget.FrameLayout get() = requireView().findViewById(R.id.sliding)
val Fragment.trip_detail_places_close_button: android.widget.ImageView get() = requireView().findViewById(R.id.trip_detail_places_close_button)
val Fragment.trip_pois_recycler_view: pl.norririo.treespot.guideCommon.place.list.PlaceList get() = requireView().findViewById(R.id.trip_pois_recycler_view)
