/*
 * Loads one article's detail through the repository and exposes it as a LiveData view state.
 * loadArticle pushes ArticleDetailViewResult values into resultData. The mediator state is rebuilt
 * from each result by calling its toViewState on the previous state, starting from a default
 * ArticleDetailViewState. Loading is marked before the coroutine starts, and is then replaced by
 * the loaded or the error result.
 */
package pl.norririo.treespot.appGuide.article.detail.view

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.launch
import pl.norririo.library.mvvm.architecture.functionBlock.LoggingFunctionBlock
import pl.norririo.library.mvvm.architecture.liveData.changeValue
import pl.norririo.library.mvvm.architecture.liveData.scanMap
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.treespot.appGuide.article.detail.viewData.ArticleDetailViewResult
import pl.norririo.treespot.appGuide.article.detail.viewData.ArticleDetailViewResult.ErrorOccurred
import pl.norririo.treespot.appGuide.article.detail.viewData.ArticleDetailViewResult.LoadingStarted
import pl.norririo.treespot.appGuide.article.detail.viewData.ArticleDetailViewResult.OnArticleLoaded
import pl.norririo.treespot.appGuide.article.detail.viewData.ArticleDetailViewState
import pl.norririo.treespot.guideCommon.article.repository.ArticleDetailRepository
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.library.mvvm.architecture.error.RequestFailure

class ArticleDetailViewModel(
	private val repository: ArticleDetailRepository
) : BaseCoroutineViewModel() {

	private val functionBlock = LoggingFunctionBlock()

	private val resultData = MutableLiveData<ArticleDetailViewResult>()
	private val mutableStateData = MediatorLiveData<ArticleDetailViewState>()
	/**
	 * Read-only view of the mediator, so the view cannot push states itself.
	 */
	val stateData: LiveData<ArticleDetailViewState> = mutableStateData

	init {
		// The mapper receives the previous state together with a result, so each state is derived
		// from the one before it.
		mutableStateData.scanMap(ArticleDetailViewState(), resultData, ::mapResultToViewState)
	}

	private fun mapResultToViewState(
		lastState: ArticleDetailViewState,
		result: ArticleDetailViewResult
	): ArticleDetailViewState {
		return result.toViewState(lastState)
	}

	fun loadArticle(itemId: ItemId) {
		functionBlock.executeOnce("loadArticle") {
			// Set synchronously so the loading state shows before the request runs; LiveData
			// requires this setter to be called on the main thread.
			resultData.value = LoadingStarted

			launch {
				try {
					val detail = repository.getArticleDetail(itemId)
					resultData.changeValue(OnArticleLoaded(detail))

				} catch (error: Throwable) {
					// Any repository failure becomes an error state; ErrorOccurred keeps the
					// previous articleDetail in the copied state.
					resultData.changeValue(ErrorOccurred(RequestFailure(error)))
				}
			}
		}
	}

}
