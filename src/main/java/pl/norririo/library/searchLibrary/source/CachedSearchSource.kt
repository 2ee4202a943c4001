package pl.norririo.library.searchLibrary.source

import pl.norririo.library.searchLibrary.filter.NameQueryFilter
import pl.norririo.library.searchLibrary.limit.Limit
import pl.norririo.library.searchLibrary.result.SearchResult

/**
 * Loads its entities and maps them to results on the first query only; every query then filters
 * those results by name.
 */
abstract class CachedSearchSource<T> : SearchSource {

    private var cache: MutableList<SearchResult>? = null

    abstract suspend fun loadEntities(): MutableList<T>

    abstract suspend fun mapToSearchResult(entity: T): SearchResult

    override suspend fun query(clause: String, limit: Limit): List<SearchResult> {
        val results = cache ?: loadEntities().map { mapToSearchResult(it) }.toMutableList().also { cache = it }
        return NameQueryFilter(clause).filterLimit(results, limit)
    }
}
