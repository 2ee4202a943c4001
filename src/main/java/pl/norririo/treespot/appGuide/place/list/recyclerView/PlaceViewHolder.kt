/*
 * Binds one Place to a list row: it fills the category image, address, item image, name and
 * distance views, then shows or hides three feature icons. Every view is looked up by id inside
 * itemView on each bind. Optional views are null-checked, so layouts without them still bind.
 */
package pl.norririo.treespot.appGuide.place.list.recyclerView

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.setVisibilityBoolean
import pl.norririo.library.view_utils_library.showView
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.place.list.viewData.hasPanorama
import pl.norririo.treespot.appGuide.place.list.viewData.hasSound
import pl.norririo.treespot.appGuideUi.item.loadItemImage
import pl.norririo.treespot.application_core.ApplicationPreferences
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.guideCommon.place.Place
import pl.norririo.treespot.treespotCommon.baseItem.loadItemName
import pl.norririo.treespot.treespotCommon.baseItem.loadLocation

class PlaceViewHolder(itemView: View) : BaseViewHolder<Place>(itemView) {

    /**
     * Rows are recycled, so each view's content and visibility is set again on every bind rather
     * than relying on values left by an earlier place.
     */
    override fun bind(position: Int, entity: Place) {
        itemView.run {
            val itemImage=findViewById<ImageView>(R.id.item_image)
            loadCategoryImage(this, entity)
            loadAddress(this, entity.cityName)
            this@PlaceViewHolder.loadItemImage(entity, itemImage)
            this@PlaceViewHolder.loadItemName(entity, findViewById<TextView>(R.id.item_name))
            entity.loadLocation(findViewById<TextView>(R.id.item_distance_text), findViewById<ImageView>(R.id.item_distance_arrow), false)

            // A null attributes object counts as no panorama, so the icon gets false; the ?. on
            // findViewById skips layouts without the icon.
            val hasPanorama = entity.attributes?.hasPanorama() ?: false
            findViewById<ImageView>(R.id.has_panorama_icon)?.setVisibilityBoolean(hasPanorama)

            val hasSound = entity.attributes?.hasSound() ?: false
            findViewById<ImageView>(R.id.has_audio_icon)?.setVisibilityBoolean(hasSound)

            // category 21 marks places that have a 3D model
            val hasModel3d = entity.categoryId==ApplicationPreferences.models3dCategory
            findViewById<ImageView>(R.id.has_model_3d_icon)?.setVisibilityBoolean(hasModel3d)
        }
    }

    /**
     * Does nothing when the layout has no item_address view; an empty city name is still set as
     * the text, but the view is hidden.
     */
    private fun loadAddress(containerView: View, address: String) {
        if (containerView.findViewById<TextView>(R.id.item_address) != null) {
            containerView.findViewById<TextView>(R.id.item_address).text = address
            if (address.isEmpty()) containerView.findViewById<TextView>(R.id.item_address).hideView() else containerView.findViewById<TextView>(R.id.item_address).showView()
        }
    }

    /**
     * Skipped when the layout has no item_category_image; otherwise the category photo request is
     * made at MEDIUM size for that view.
     */
    private fun loadCategoryImage(containerView: View, place: Place) {
        if (containerView.findViewById<ImageView>(R.id.item_category_image) != null) {
            val request = place.getCategoryPhoto(ImageSize.MEDIUM)
            request
                .load(containerView.findViewById<ImageView>(R.id.item_category_image))
                .loadInto(containerView.findViewById(R.id.item_category_image))
        }
    }
}
