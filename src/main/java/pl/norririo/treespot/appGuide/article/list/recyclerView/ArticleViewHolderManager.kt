/*
 * Supplies the article list with its rows: every article maps to view type 0, and each new holder
 * wraps a freshly inflated row_article layout.
 */
package pl.norririo.treespot.appGuide.article.list.recyclerView

import android.view.LayoutInflater
import android.view.ViewGroup

import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.guideCommon.article.Article

class ArticleViewHolderManager : ViewHolderManager<Article>() {

    /**
     * With one constant type, createViewHolder never needs to check viewType.
     */
    override fun getType(item: Article, position: Int): Int = 0

    override fun createViewHolder(viewType: Int, parent: ViewGroup, layoutInflater: LayoutInflater): BaseViewHolder<Article> {
        // attachToRoot is false because the list attaches the row itself; parent only supplies the
        // layout params.
        return ArticleViewHolder(layoutInflater.inflate(R.layout.row_article, parent, false))
    }
}
