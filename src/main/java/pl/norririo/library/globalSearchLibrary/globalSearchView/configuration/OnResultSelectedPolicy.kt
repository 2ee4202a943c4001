/*
 * Maps a selected search result to the view result the global search view should apply: either
 * show that result on the label or reset the whole view.
 */
package pl.norririo.library.globalSearchLibrary.globalSearchView.configuration

import pl.norririo.library.globalSearchLibrary.globalSearchView.state.GlobalSearchViewResult
import pl.norririo.library.searchLibrary.result.SearchResult

enum class OnResultSelectedPolicy {
    SHOW_RESULT_ON_LABEL,
    CLEAR_GLOBAL_SEARCH;

    fun onResultSelected(searchResult: SearchResult): GlobalSearchViewResult = when (this) {
        SHOW_RESULT_ON_LABEL -> GlobalSearchViewResult.ShowResult(searchResult)
        CLEAR_GLOBAL_SEARCH -> GlobalSearchViewResult.ResetView
    }
}
