/*
 * Defines the results that move the label-less global search view between states. Each one builds
 * the next NoLabelGlobalSearchState by copying the last state and changing only the focus flag
 * and, for some, the ongoing query.
 */
package pl.norririo.library.globalSearchLibrary.globalSearchView.search.noLabel.state

import pl.norririo.library.mvvm.architecture.result.ViewResult

sealed class NoLabelGlobalSearchViewResult : ViewResult<NoLabelGlobalSearchState> {
    object ResetView : NoLabelGlobalSearchViewResult() {
        override fun toViewState(lastState: NoLabelGlobalSearchState) = lastState.copy(
            viewFocused = false,
            ongoingQuery = null
        )
    }

    /**
     * Clears the query but keeps the view focused, unlike ResetView, which also drops focus.
     */
    object ResetQuerying : NoLabelGlobalSearchViewResult() {
        override fun toViewState(lastState: NoLabelGlobalSearchState) = lastState.copy(
            viewFocused = true,
            ongoingQuery = null
        )
    }

    /**
     * Leaves ongoingQuery untouched; StartQueryingWithOngoing replaces it, even with null.
     */
    object StartQuerying : NoLabelGlobalSearchViewResult() {
        override fun toViewState(lastState: NoLabelGlobalSearchState) =
            lastState.copy(viewFocused = true)
    }

    class StartQueryingWithOngoing(val ongoingQuery: String?) : NoLabelGlobalSearchViewResult() {
        override fun toViewState(lastState: NoLabelGlobalSearchState) = lastState.copy(
            viewFocused = true,
            ongoingQuery = ongoingQuery
        )
    }

    /**
     * Same transition as StartQuerying: only focus changes and the query is kept.
     */
    object FocusGained : NoLabelGlobalSearchViewResult() {
        override fun toViewState(lastState: NoLabelGlobalSearchState) =
            lastState.copy(viewFocused = true)
    }

    /**
     * Stores the given query when focus leaves; for example, FocusRemoved("abc") yields
     * viewFocused false with ongoingQuery "abc", and null clears it.
     */
    class FocusRemoved(val currentQuery: String?) : NoLabelGlobalSearchViewResult() {
        override fun toViewState(lastState: NoLabelGlobalSearchState) =
            lastState.copy(viewFocused = false, ongoingQuery = currentQuery)
    }
}
