package pl.norririo.treespot.appGuideUi.item

import android.widget.ImageView
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.treespotCommon.baseItem.Photographed
import pl.norririo.treespot.treespotCommon.baseItem.loadItemImage as loadPhotographedImage

/**
 * A list row's picture of the item, in medium size; the app's placeholder while it loads and when
 * the item has none.
 */
fun <T : Photographed> BaseViewHolder<T>.loadItemImage(item: T, imageView: ImageView?) {
    loadPhotographedImage(item, imageView, Photo.Resource(TreespotApplication.settings.placeHolderDrawable), ImageSize.MEDIUM)
}
