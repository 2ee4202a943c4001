/*
 * Holds what the article list shows; the defaults show loading with no articles until a result
 * arrives.
 */
package pl.norririo.treespot.appGuide.article.list.view

import pl.norririo.treespot.guideCommon.article.Article

data class ArticleListViewState(
    val showSuccess: Boolean = false,
    val showError: Boolean = false,
    val showLoading: Boolean = true,
    val article: List<Article> = emptyList()
)
