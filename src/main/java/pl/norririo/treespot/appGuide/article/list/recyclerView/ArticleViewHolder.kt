/*
 * Binds one Article to a row view by finding the image and name views inside the row and passing
 * each of them, with the article, to the shared item loaders.
 */
package pl.norririo.treespot.appGuide.article.list.recyclerView

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuideUi.item.loadItemImage
import pl.norririo.treespot.guideCommon.article.Article
import pl.norririo.treespot.treespotCommon.baseItem.loadItemName

class ArticleViewHolder(itemView: View) : BaseViewHolder<Article>(itemView) {

    /**
     * Views are looked up by id on every bind rather than kept in fields, so the inflated row must
     * contain both item_image and item_name.
     */
    override fun bind(position: Int, entity: Article) {
        itemView.apply {
            loadItemImage(entity, findViewById<ImageView>(R.id.item_image))
            loadItemName(entity, findViewById<TextView>(R.id.item_name))
        }
    }


}
