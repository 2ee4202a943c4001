/*
 * Binds one audio guide row: the binder sets the title and action button, then the category icon
 * and address are shown or hidden depending on their values.
 */
package pl.norririo.treespot.application_audioguide.list

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.showView
import pl.norririo.treespot.application_audioguide.R

open class AudioGuideViewHolder(itemView: View,
                                val actionButtonClicked: (itemId: Int) -> Unit
) : BaseViewHolder<AudioListView>(itemView) {

    /**
     * Open so subclasses can supply another binder; the lambda passes the clicked item id on to
     * actionButtonClicked.
     */
    protected open val audioGuideBinder = AudioGuideBinder(itemView) { actionButtonClicked(it) }

    override fun bind(position: Int, entity: AudioListView) {
        audioGuideBinder.bind(entity)
        bindCategory(entity.categoryId)
        bindAddress(entity.itemAddress)
    }

    private fun bindCategory(categoryId: Int) {
        itemView.findViewById<ImageView>(R.id.category_icon)?.also {
            // A category id of 0 hides the icon; any other id, such as 3, shows it and loads that
            // category's icon.
            if (categoryId != 0) {
                it.showView()
                TreespotApplication.imageManager.loadCategoryIcon(categoryId, it) // it - imageView
            } else {
                it.hideView()
            }
        }
    }

    private fun bindAddress(itemAddress: String) {
        itemView.findViewById<TextView>(R.id.item_address)?.also {
            // An empty address hides the field instead of showing a blank line.
            if (itemAddress.isNotEmpty()) {
                it.showView()
                it.text = itemAddress
            } else {
                it.hideView()
            }
        }
    }

    override fun bindWithPayload(position: Int, t: AudioListView, payloads: List<Any>) {
    }
}
