/*
 * Supplies trip rows to the list adapter. Every trip gets view type 0, and each holder is a
 * TripViewHolder built from row_trip, inflated without attaching so the RecyclerView adds it
 * itself.
 */
package pl.norririo.treespot.appGuide.trip.list.recyclerView

import android.view.LayoutInflater
import android.view.ViewGroup
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.guideCommon.trip.Trip

internal class TripViewHolderManager : ViewHolderManager<Trip>() {

    override fun createViewHolder(
        viewType: Int,
        parent: ViewGroup,
        inflater: LayoutInflater,
    ): BaseViewHolder<Trip> {
        return TripViewHolder(
            itemView = inflater.inflate(R.layout.row_trip, parent, false),
        )
    }

    override fun getType(item: Trip, position: Int): Int {
        return 0
    }
}
