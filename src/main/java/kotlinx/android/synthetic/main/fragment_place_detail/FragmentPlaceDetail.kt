/*
 * The view properties of layout fragment_place_detail that PlaceDetailFragment.kt reads, as the Kotlin Android Extensions plugin
 * would give them (the plugin does not run under this build).
 */
package kotlinx.android.synthetic.main.fragment_place_detail

import pl.norririo.treespot.dolinaGornegoSanu.R
import androidx.fragment.app.Fragment

/**
 * Every getter here searches the fragment's current view by id on each read and keeps nothing, so
 * a view rebuilt by a new onCreateView is found fresh. requireView throws IllegalStateException
 * when read while the fragment has no view, such as before onCreateView or after onDestroyView.
 */
val Fragment.place_photo_pager_container: android.widget.FrameLayout get() = requireView().findViewById(R.id.place_photo_pager_container)
val Fragment.item_detail_category_image: android.widget.ImageView get() = requireView().findViewById(R.id.item_detail_category_image)
val Fragment.item_detail_name: android.widget.TextView get() = requireView().findViewById(R.id.item_detail_name)
val Fragment.item_location_info: android.widget.LinearLayout get() = requireView().findViewById(R.id.item_location_info)
val Fragment.item_distance_text: android.widget.TextView get() = requireView().findViewById(R.id.item_distance_text)
val Fragment.place_info_pager: pl.norririo.library.info_pager_library.InfoPager get() = requireView().findViewById(R.id.place_info_pager)
val Fragment.audio_layout: android.widget.LinearLayout get() = requireView().findViewById(R.id.audio_layout)
val Fragment.view_audio: android.widget.FrameLayout get() = requireView().findViewById(R.id.view_audio)
val Fragment.place_description: android.widget.TextView get() = requireView().findViewById(R.id.place_description)
val Fragment.place_related_routes_label: android.widget.TextView get() = requireView().findViewById(R.id.place_related_routes_label)
/**
 * Callers receive the declared TripList type, so the layout must hold that class under this id;
 * any other class fails with ClassCastException when read.
 */
val Fragment.place_related_trips: pl.norririo.treespot.guideCommon.trip.list.TripList get() = requireView().findViewById(R.id.place_related_trips)
val Fragment.place_detail_progress: android.widget.ProgressBar get() = requireView().findViewById(R.id.place_detail_progress)
