/*
 * Collects source factories and their limits in call order through chained withSource calls, then
 * builds a SearchEngine from them.
 */
package pl.norririo.library.searchLibrary.engine

import pl.norririo.library.searchLibrary.limit.Limit
import pl.norririo.library.searchLibrary.source.SourceFactory

class SearchRepositoryAssembler {

    private val sources: MutableList<LimitedFactory> = mutableListOf()

    fun withSource(
        searchSourceFactory: SourceFactory,
        limit: Limit,
    ): SearchRepositoryAssembler {
        sources.add(LimitedFactory(searchSourceFactory, limit))
        return this
    }

    fun create(): SearchEngine {
        // The engine creates its sources right away from the factories added so far.
        return SearchEngine(sources)
    }
}
