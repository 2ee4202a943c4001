/*
 * Builds row views for places shown on a trip by inflating row_place_on_trip and wrapping it in
 * PlaceViewHolder, with one view type for every item.
 */
package pl.norririo.treespot.appGuide.place.onTrip

import android.view.LayoutInflater
import android.view.ViewGroup
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.place.list.recyclerView.PlaceViewHolder
import pl.norririo.treespot.guideCommon.place.Place

class OnTripPlaceViewHolderManager : ViewHolderManager<Place>() {
    override fun createViewHolder(viewType: Int, parent: ViewGroup, inflater: LayoutInflater): BaseViewHolder<Place> {
        // attachToRoot is false because the RecyclerView attaches the row itself; parent only
        // supplies the layout params.
        val view = inflater.inflate(R.layout.row_place_on_trip, parent, false)
        return PlaceViewHolder(view)
    }

    override fun getType(item: Place, position: Int): Int {
        return 0
    }
}
