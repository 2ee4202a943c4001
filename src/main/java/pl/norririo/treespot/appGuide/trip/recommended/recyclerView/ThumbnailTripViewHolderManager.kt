/*
 * Supplies the recycler rows for recommended trips. Each Trip gets a TripViewHolder built from the
 * thumbnail row layout, and all items share one view type.
 */
package pl.norririo.treespot.appGuide.trip.recommended.recyclerView

import android.view.LayoutInflater
import android.view.ViewGroup
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.trip.list.recyclerView.TripViewHolder
import pl.norririo.treespot.guideCommon.trip.Trip

class ThumbnailTripViewHolderManager : ViewHolderManager<Trip>() {

    /**
     * attachToRoot is false because the list attaches the row itself. The parent is still passed
     * so the row's layout params are resolved.
     */
    override fun createViewHolder(viewType: Int, parent: ViewGroup, inflater: LayoutInflater): BaseViewHolder<Trip> {
        return TripViewHolder(
            inflater.inflate(R.layout.row_thumbnail_trip, parent, false)
        )
    }

    override fun getType(item: Trip, position: Int): Int {
        return 0
    }
}
