/*
 * Immutable snapshot of the article detail screen; every field defaults to null or false, which is
 * the initial state.
 */
package pl.norririo.treespot.appGuide.article.detail.viewData

import pl.norririo.library.units.distance.Distance
import pl.norririo.treespot.guideCommon.article.ArticleDetail

data class ArticleDetailViewState(
	val articleDetail: ArticleDetail? = null,
	val showSuccess: Boolean = false,
	val showError: Boolean = false,
	val showLoading: Boolean = false,
	val distanceFromUser: Distance? = null
)
