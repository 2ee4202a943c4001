/*
 * Fills one audio guide row's title and wires its action button so a click reports that row's item
 * id to the callback given at construction, looking the views up only once.
 */
package pl.norririo.treespot.application_audioguide.list

import android.view.View
import android.widget.TextView

import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.application_audioguide.R

class AudioGuideBinder(itemView: View, private val onItemSkip: (itemId: Int) -> Unit) {

    /**
     * Both views are nullable, so a row layout without them is bound without error and that part
     * is just skipped.
     */
    private val title: TextView? = itemView.findViewById(R.id.title)
    private val actionButton: View? = itemView.findViewById(R.id.action_button)

    fun bind(entity: AudioListView) {
        setItemTitle(title, entity)
        setOnItemClick(actionButton, entity)
    }

    private fun setItemTitle(titleTextView: TextView?, entity: AudioListView) {
        titleTextView?.text = entity.name
    }

    private fun setOnItemClick(skipView: View?, entity: AudioListView) {
        skipView?.onClick { onItemSkip(entity.itemId) }
    }
}
