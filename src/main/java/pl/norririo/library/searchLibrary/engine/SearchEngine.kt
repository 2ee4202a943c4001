/*
 * Creates one search source per factory when constructed, then runs each query on all sources
 * concurrently and joins their results in factory order. Each source's list is cut to its limit,
 * and a source whose query throws adds nothing to the result. Calling recreateSources replaces the
 * sources for later queries.
 */
package pl.norririo.library.searchLibrary.engine

import kotlinx.coroutines.async
import kotlinx.coroutines.supervisorScope
import pl.norririo.library.searchLibrary.limit.Limit
import pl.norririo.library.searchLibrary.result.SearchResult
import pl.norririo.library.searchLibrary.source.SearchSource

class SearchEngine(
    private val sourceFactories: List<LimitedFactory>,
) {

    private var sources: List<Pair<SearchSource, Limit>> = createSources()

    private fun createSources(): List<Pair<SearchSource, Limit>> {
        return sourceFactories.map {
            it.sourceFactory.create() to it.limit
        }
    }

    fun recreateSources() {
        sources = createSources()
    }

    suspend fun query(clause: String): List<SearchResult> = supervisorScope {
        // supervisorScope keeps one failing async from cancelling the other sources' queries.
        val results = sources.map { (source, limit) ->
            async {
                when (limit) {
                    is Limit.Count -> source.query(clause).take(limit.count)
                    Limit.None -> source.query(clause)
                }
            }
        }
        results
            .mapNotNull { deferred ->
                tryOrNull {
                    deferred.await()
                }
            }
            .flatten()
    }

    // A failing source is logged and skipped instead of failing the whole query.
    private suspend fun <T> tryOrNull(lambda: suspend () -> T): T? {
        return try {
            lambda()
        } catch (t: Throwable) {
            t.printStackTrace()
            null
        }
    }
}
