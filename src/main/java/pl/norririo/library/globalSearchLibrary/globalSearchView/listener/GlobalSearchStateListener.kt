package pl.norririo.library.globalSearchLibrary.globalSearchView.listener

import pl.norririo.library.searchLibrary.result.SearchResult

/**
 * Told when the search view starts querying and when it stops, with what it then shows.
 */
interface GlobalSearchStateListener {
    fun onQueeringStart()

    fun onQueeringStop(selectedResult: SearchResult?, query: String?)
}
