/*
 * Offers a fixed list of app screens as a search source. query filters the screens by the clause
 * with NameQueryFilter and caps the result with limit. Factory builds a source over the settings,
 * articles, places and trips screens.
 */
package pl.norririo.treespot.application_core

import pl.norririo.library.searchLibrary.filter.NameQueryFilter
import pl.norririo.library.searchLibrary.limit.Limit
import pl.norririo.library.searchLibrary.result.SearchResult
import pl.norririo.library.searchLibrary.source.SearchSource
import pl.norririo.library.searchLibrary.source.SourceFactory
import pl.norririo.treespot.application_core.screenSearch.SearchResultScreen

class ScreenSearchSource(val screens: List<SearchResultScreen>) : SearchSource {
    /**
     * The filter receives a new mutable list built from screens, not the screens property itself.
     */
    override suspend fun query(clause: String, limit: Limit): List<SearchResult> = NameQueryFilter(clause).filterLimit(screens.toMutableList(), limit)

    class Factory : SourceFactory {
        override fun create(): SearchSource = ScreenSearchSource(
            listOf(
                SearchResultScreen.Settings(),
                SearchResultScreen.Articles(),
                SearchResultScreen.Places(),
                SearchResultScreen.Trips(),
            ),
        )
    }
}
