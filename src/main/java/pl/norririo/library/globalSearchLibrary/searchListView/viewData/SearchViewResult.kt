/*
 * Each search outcome builds the next view state by copying the previous one with new flags.
 * Loaded, Loading and Error each set exactly one of showSuccess, showError and showLoading to
 * true, and only Loaded replaces the result list.
 */
package pl.norririo.library.globalSearchLibrary.searchListView.viewData

import pl.norririo.library.mvvm.architecture.result.ViewResult
import pl.norririo.library.searchLibrary.result.SearchResult

sealed class SearchViewResult : ViewResult<SearchViewState> {

    class Loaded(val searchResults: List<SearchResult>) : SearchViewResult() {
        override fun toViewState(lastState: SearchViewState): SearchViewState {
            return lastState.copy(
                showSuccess = true,
                showError = false,
                showLoading = false,
                searchResults = searchResults
            )
        }
    }

    object Loading : SearchViewResult() {
        override fun toViewState(lastState: SearchViewState): SearchViewState {
            // searchResults is not touched, so the previous query's list stays in the state while
            // the new query runs.
            return lastState.copy(showSuccess = false, showError = false, showLoading = true)
        }
    }

    class Error private constructor(val requestFailure: Throwable) : SearchViewResult() {
        override fun toViewState(lastState: SearchViewState): SearchViewState {
            return lastState.copy(showSuccess = false, showError = true, showLoading = false)
        }
    }
}
