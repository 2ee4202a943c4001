/*
 * Supplies list rows for places in the thumbnail layout and reuses PlaceViewHolder for binding.
 * Every item has view type 0, so all rows share the one layout.
 */
package pl.norririo.treespot.appGuide.place.recommended.recyclerView

import android.view.LayoutInflater
import android.view.ViewGroup
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.place.list.recyclerView.PlaceViewHolder
import pl.norririo.treespot.guideCommon.place.Place

class ThumbnailPlaceViewHolderManager : ViewHolderManager<Place>() {

    override fun createViewHolder(viewType: Int, parent: ViewGroup, inflater: LayoutInflater): BaseViewHolder<Place> {
        // attachToRoot is false because the list attaches the row itself.
        return PlaceViewHolder(inflater.inflate(R.layout.row_thumbnail_place, parent, false))
    }

    override fun getType(item: Place, position: Int): Int = 0
}
