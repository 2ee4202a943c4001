/*
 * Supplies row holders for the place list: every item reports view type 0, so each holder is a
 * PlaceViewHolder over an inflated row_place layout.
 */
package pl.norririo.treespot.appGuide.place.list.recyclerView

import android.view.LayoutInflater
import android.view.ViewGroup
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.guideCommon.place.Place

class PlaceViewHolderManager : ViewHolderManager<Place>() {

    override fun createViewHolder(viewType: Int, parent: ViewGroup, inflater: LayoutInflater): BaseViewHolder<Place>{
         // attachToRoot is false because the list attaches the row itself.
         val view= inflater.inflate(R.layout.row_place, parent, false)
         return PlaceViewHolder(view)
    }

    override fun getType(item: Place, position: Int): Int = 0

}
