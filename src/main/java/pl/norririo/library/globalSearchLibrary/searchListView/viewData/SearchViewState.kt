/*
 * Immutable snapshot of the search view's flags and results, defaulting to all flags off and an
 * empty list.
 */
package pl.norririo.library.globalSearchLibrary.searchListView.viewData

import pl.norririo.library.searchLibrary.result.SearchResult

data class SearchViewState(
    val showSuccess: Boolean = false,
    val showError: Boolean = false,
    val showLoading: Boolean = false,
    val searchResults: List<SearchResult> = emptyList(),
)
