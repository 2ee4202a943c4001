/*
 * Supplies a recycler list with one row kind for articles: every item reports view type 0, and
 * each holder is made by inflating the thumbnail article row and wrapping it in the shared
 * ArticleViewHolder.
 */
package pl.norririo.treespot.appGuide.article.recommended

import android.view.LayoutInflater
import android.view.ViewGroup
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.article.list.recyclerView.ArticleViewHolder
import pl.norririo.treespot.guideCommon.article.Article

internal class ThumbnailArticleViewHolderManager : ViewHolderManager<Article>() {
    override fun getType(item: Article, position: Int): Int {
        return 0
    }

    override fun createViewHolder(
        viewType: Int,
        parent: ViewGroup,
        inflater: LayoutInflater
    ): BaseViewHolder<Article> {
        // Passing false lets the parent supply layout params while leaving attachment to the
        // RecyclerView.
        val itemView = inflater.inflate(R.layout.row_thumbnail_article, parent, false)
        return ArticleViewHolder(itemView)
    }
}
