/*
 * Fills one trip row of a list from a Trip: a category image, length and duration text, the item
 * image, the name, the distance with its arrow, and an audio guide label. bind runs all of these
 * inside itemView.run, so the private View extensions and the findViewById calls resolve against
 * that row's view.
 */
package pl.norririo.treespot.appGuide.trip.list.recyclerView

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.units.duration.toStringMinute
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.showView
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuideUi.item.loadItemImage
import pl.norririo.treespot.application_core.ApplicationPreferences
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.guideCommon.trip.Trip
import pl.norririo.treespot.treespotCommon.baseItem.loadItemName
import pl.norririo.treespot.treespotCommon.baseItem.loadLocation

internal class TripViewHolder(
    itemView: View,
) : BaseViewHolder<Trip>(itemView) {

    override fun bind(
        position: Int,
        entity: Trip,
    ) {
        itemView.run {
            loadCategoryImage(entity)

            loadTripAttributes(entity)

            loadItemImage(
                item = entity,
                imageView = findViewById(R.id.item_image),
            )

            loadItemName(
                item = entity,
                nameView = findViewById(R.id.item_name),
            )

            entity.loadLocation(
                distanceTextView = findViewById(R.id.item_distance_text),
                distanceArrowImageView = findViewById(R.id.item_distance_arrow),
            )

            // The label is shown or hidden on every bind because row views are reused; without the
            // hide branch, a row recycled from an audio guide trip would keep its label for a trip
            // that has none.
            if (ApplicationPreferences.isTripAudioGuide(entity.id)) {
                findViewById<TextView>(R.id.audio_guide_info)?.showView()
            } else {
                findViewById<TextView>(R.id.audio_guide_info)?.hideView()
            }
        }
    }

    private fun View.loadTripAttributes(
        entity: Trip,
    ) {
        val length = entity.distance.toStringKmMetres()
        // The nullable lookups let a row layout without these text views skip them instead of
        // failing.
        findViewById<AppCompatTextView?>(R.id.trip_length)?.text = length
        findViewById<AppCompatTextView?>(R.id.trip_duration)?.text = entity.duration.toStringMinute()
    }

    private fun View.loadCategoryImage(
        entity: Trip,
    ) {
        // The category image is loaded only when the row layout contains its view; otherwise
        // nothing happens.
        if (findViewById<ImageView?>(R.id.item_category_image) != null) {
            entity.getCategoryPhoto(ImageSize.MEDIUM).load(findViewById<ImageView>(R.id.item_category_image))
                .loadInto(findViewById(R.id.item_category_image))
        }
    }
}
