/*
 * Models each change to GlobalSearchState as a result whose toViewState copies the previous state.
 * Any field a result does not name keeps its last value. Querying results set isQuerying and clear
 * selectedResult. Confirming or showing a result ends querying and drops the ongoing text.
 */
package pl.norririo.library.globalSearchLibrary.globalSearchView.state

import pl.norririo.library.android_utils_library.Text
import pl.norririo.library.mvvm.architecture.result.ViewResult
import pl.norririo.library.searchLibrary.result.SearchResult

sealed class GlobalSearchViewResult : ViewResult<GlobalSearchState> {

    /**
     * Clears every query-related field but keeps viewFocused unchanged, so a focused view stays
     * focused after a reset.
     */
    object ResetView : GlobalSearchViewResult() {
        override fun toViewState(lastState: GlobalSearchState) = lastState.copy(
            isQuerying = false,
            selectedResult = null,
            confirmedQuery = null,
            ongoingQuery = null
        )
    }

    /**
     * Unlike StartQueryingWithOngoing, this leaves the previous confirmedQuery and ongoingQuery
     * untouched.
     */
    object StartQuerying : GlobalSearchViewResult() {
        override fun toViewState(lastState: GlobalSearchState) = lastState.copy(
            isQuerying = true,
            selectedResult = null,
            viewFocused = true
        )
    }

    /**
     * Both query fields are overwritten even when null, so passing nulls wipes any earlier text.
     */
    class StartQueryingWithOngoing(
        val ongoingQuery: String?,
        val confirmedQuery: Text?
    ) : GlobalSearchViewResult() {
        override fun toViewState(lastState: GlobalSearchState) = lastState.copy(
            isQuerying = true,
            selectedResult = null,
            confirmedQuery = confirmedQuery,
            viewFocused = true,
            ongoingQuery = ongoingQuery
        )
    }

    class ConfirmQuery(val query: Text) : GlobalSearchViewResult() {
        override fun toViewState(lastState: GlobalSearchState) = lastState.copy(
            isQuerying = false,
            selectedResult = null,
            confirmedQuery = query,
            ongoingQuery = null
        )
    }

    /**
     * The confirmed query is taken from the result's selectedResultText, so the shown query
     * matches the chosen result.
     */
    class ShowResult(val searchResult: SearchResult) : GlobalSearchViewResult() {
        override fun toViewState(lastState: GlobalSearchState) = lastState.copy(
            isQuerying = false,
            selectedResult = searchResult,
            confirmedQuery = searchResult.selectedResultText,
            ongoingQuery = null
        )
    }

    object FocusGained : GlobalSearchViewResult() {
        override fun toViewState(lastState: GlobalSearchState) = lastState.copy(
            viewFocused = true
        )
    }

    /**
     * The typed text is kept only while querying. If isQuerying is false, ongoingQuery becomes
     * null whatever currentQuery holds.
     */
    class FocusRemoved(val currentQuery: String?) : GlobalSearchViewResult() {
        override fun toViewState(lastState: GlobalSearchState) = lastState.copy(
            viewFocused = false,
            ongoingQuery = if (lastState.isQuerying) currentQuery else null
        )
    }
}
