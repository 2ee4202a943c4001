/*
 * Defines the results that drive the article list view state, each turning the previous state into
 * the next.
 */
package pl.norririo.treespot.appGuide.article.list.view

import pl.norririo.library.mvvm.architecture.result.ViewResult
import pl.norririo.treespot.guideCommon.article.Article

sealed class ArticleListViewResult: ViewResult<ArticleListViewState>{

    class ArticlesLoaded(val article: List<Article>): ArticleListViewResult() {
        /**
         * All four state fields are set, so the returned state never depends on lastState's
         * values.
         */
        override fun toViewState(lastState: ArticleListViewState): ArticleListViewState =
            lastState.copy(
                showSuccess = true,
                showLoading = false,
                showError = false,
                article = article
            )
    }

}
