package pl.norririo.library.globalSearchLibrary.globalSearchView.listener

import pl.norririo.library.searchLibrary.result.SearchResult

/**
 * Told when the search view starts querying and when it stops, with what it then shows.
 */
interface GlobalSearchStateListener {
    fun onQueryingStart()

    fun onQueryingStop(selectedResult: SearchResult?, query: String?)
}
