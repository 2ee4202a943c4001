/*
 * Checks a search engine built from several sources. It queries them in the order they were added,
 * cuts each source's results to its limit, and drops a source whose query throws. It also checks
 * that a cached source loads its entities only once over repeated queries. Two in-memory name
 * sources and one always-throwing source are wrapped in factories and given to
 * SearchRepositoryAssembler, and four queries are then traced through them.
 */
package pl.norririo.library.searchLibrary

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.searchLibrary.engine.SearchRepositoryAssembler
import pl.norririo.library.searchLibrary.limit.Limit
import pl.norririo.library.searchLibrary.limit.NumberLimit
import pl.norririo.library.searchLibrary.result.DefaultSearchResult
import pl.norririo.library.searchLibrary.result.SearchResult
import pl.norririo.library.searchLibrary.source.CachedSearchSource
import pl.norririo.library.searchLibrary.source.SearchSource
import pl.norririo.library.searchLibrary.source.SourceFactory

class SearchEngineTest {

    /**
     * Counts its loads so the test can tell whether CachedSearchSource keeps the list after the
     * first query. Ids start at firstId and follow each name's position, so Tarnica in places gets
     * 1 + 2 = 3.
     */
    private class NamesSource(private val names: List<String>, private val firstId: Int) : CachedSearchSource<String>() {
        var loads = 0

        override suspend fun loadEntities(): MutableList<String> {
            loads++
            return names.toMutableList()
        }

        /**
         * indexOf returns the first match, so two equal names would share one id.
         */
        override suspend fun mapToSearchResult(entity: String): SearchResult =
            DefaultSearchResult.Id(firstId + names.indexOf(entity), entity, Photo.Resource(0))
    }

    /**
     * Gives out the same source instance on every create, so the load counter the test reads
     * belongs to the source the engine uses.
     */
    private class Factory(val source: SearchSource) : SourceFactory {
        override fun create() = source
    }

    private val places = NamesSource(listOf("Zagroda Żubrów", "Wołosate", "Tarnica", "Muczne"), 1)
    private val trips = NamesSource(listOf("Szlak na Tarnicę", "Ścieżka w Mucznem", "Wokół Wołosatego"), 100)
    /**
     * Every query throws, and the expected results show the engine goes on to the next source.
     */
    private val broken = object : SearchSource {
        override suspend fun query(clause: String, limit: Limit): List<SearchResult> = throw IllegalStateException("offline")
    }

    @Test
    fun queriesEverySourceInOrderWithinItsLimitAndSkipsAFailingOne() = runBlocking {
        val engine = SearchRepositoryAssembler()
            .withSource(Factory(places), NumberLimit.of(1))
            .withSource(Factory(broken), Limit.None)
            .withSource(Factory(trips), Limit.None)
            .create()

        // Polish letters and case are ignored on both sides
        assertEquals(listOf("Wołosate", "Wokół Wołosatego"), engine.query("WOLOS").map { it.queryKey })
        assertEquals(listOf("Tarnica", "Szlak na Tarnicę"), engine.query("tarnic").map { it.queryKey })
        // Places is capped at 1, so of its two matches only Zagroda Żubrów is kept and Muczne is
        // dropped. Trips has no limit and gives both of its matches.
        assertEquals(listOf("Zagroda Żubrów", "Szlak na Tarnicę", "Ścieżka w Mucznem"), engine.query("Z").map { it.queryKey })
        // A clause that matches nothing gives an empty list, not an error.
        assertEquals(emptyList<SearchResult>(), engine.query("Połonina"))
        // each source loads its entities once
        assertEquals(1, places.loads)
        assertEquals(1, trips.loads)
    }
}
