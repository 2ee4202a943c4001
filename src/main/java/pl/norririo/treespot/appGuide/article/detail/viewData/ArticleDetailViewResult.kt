/*
 * Defines the three results of an article load, each turning the previous ArticleDetailViewState
 * into the next by copying it with new flags. After each result exactly one of showSuccess,
 * showError and showLoading is true. Fields a result does not name, such as distanceFromUser,
 * carry over unchanged.
 */
package pl.norririo.treespot.appGuide.article.detail.viewData

import com.github.alvezo.coroutineLocation.provider.getLastCachedLocation
import pl.norririo.library.mvvm.architecture.error.RequestFailure
import pl.norririo.library.mvvm.architecture.result.ViewResult
import pl.norririo.treespot.guideCommon.article.ArticleDetail

sealed class ArticleDetailViewResult : ViewResult<ArticleDetailViewState> {

	class OnArticleLoaded(val articleDetail: ArticleDetail) : ArticleDetailViewResult() {
		override fun toViewState(lastState: ArticleDetailViewState): ArticleDetailViewState {
			getLastCachedLocation()
			return lastState.copy(
				articleDetail = articleDetail,
				showSuccess = true,
				showError = false,
				showLoading = false
			)
		}
	}

	/**
	 * A singleton because it carries no data; it leaves any earlier articleDetail in place.
	 */
	object LoadingStarted : ArticleDetailViewResult() {
		override fun toViewState(lastState: ArticleDetailViewState): ArticleDetailViewState {
			return lastState.copy(
				showSuccess = false,
				showError = false,
				showLoading = true
			)
		}
	}

	class ErrorOccurred(val requestFailure: RequestFailure) : ArticleDetailViewResult() {
		override fun toViewState(lastState: ArticleDetailViewState): ArticleDetailViewState {
			return lastState.copy(
				showSuccess = false,
				showError = true,
				showLoading = false
			)
		}
	}
}
