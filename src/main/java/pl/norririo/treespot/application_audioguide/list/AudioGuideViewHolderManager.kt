/*
 * Creates rows for the audio guide list, picking a layout from the view type index that getType
 * reads off each AudioListView. Each row is an AudioGuideViewHolder given a callback that receives
 * an item id.
 */
package pl.norririo.treespot.application_audioguide.list

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager
import pl.norririo.treespot.application_audioguide.R

/**
 * Builds rows for the audio guide list. The header gets a no-op click handler, so only place rows
 * report clicks, by item id.
 */
class AudioGuideViewHolderManager(
        private val context: Context,
        val onItemSkip: (itemId: Int) -> Unit,
        val onItemClicked: (itemId: Int) -> Unit

) :
        ViewHolderManager<AudioListView>() {

    /**
     * Any index other than the header's or the visited one, including Other's 3, falls through to
     * the plain row layout.
     */
    override fun createViewHolder(viewType: Int, parent: ViewGroup, inflater: LayoutInflater): BaseViewHolder<out AudioListView> {
        return when (viewType) {
            ViewType.VisitedHeader.index ->
                AudioGuideViewHolder(LayoutInflater.from(context).inflate(R.layout.row_visited_header, parent, false), {})
            ViewType.Visited.index ->
                AudioGuideViewHolder(LayoutInflater.from(context).inflate(R.layout.row_visited_audioguide, parent, false)) {
                    onItemClicked(it)
                }
            else ->
                AudioGuideViewHolder(LayoutInflater.from(context).inflate(R.layout.row_audioguide, parent, false)) {
                    // Unvisited rows send their callback to onItemSkip, while visited rows send
                    // theirs to onItemClicked.
                    onItemSkip(it)
                }
        }
    }

    /**
     * Returns the enum's index, so the indices must stay distinct across ViewType.
     */
    override fun getType(item: AudioListView, position: Int): Int {
        return item.viewType.index
    }
}
