/*
 * Checks that a serializable object survives being written into an Android Bundle and read back.
 * It does this both as a whole bundle, through AndroidBundle.dump and load, and under one key,
 * through the Bundle put and get extensions. Nested lists, a map, nullable fields and a default
 * value are all covered.
 */
package pl.norririo.library.androidBundleSerialization

import android.os.Bundle
import kotlinx.serialization.Serializable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.library.androidBundleSerialization.bundle.AndroidBundle
import pl.norririo.library.androidBundleSerialization.bundle.get
import pl.norririo.library.androidBundleSerialization.bundle.put

@RunWith(RobolectricTestRunner::class)
class AndroidBundleTest {

    @Serializable
    data class Stop(val name: String, val minutes: Int)

    @Serializable
    data class SearchState(
        val query: String?,
        val queering: Boolean,
        val distance: Double,
        val stops: List<Stop>,
        val tags: Map<String, Long>,
        val selected: Stop? = null,
    )

    @Test
    fun dumpsAndLoadsAnObjectThroughABundle() {
        val state = SearchState(
            query = "Tarnica",
            queering = true,
            distance = 12.5,
            stops = listOf(Stop("Wołosate", 0), Stop("Przełęcz", 95)),
            tags = mapOf("views" to 3L),
        )

        val bundle = AndroidBundle.dump(SearchState.serializer(), state)
        /**
         * dump stores each property under its own name, so the query can be read with a plain
         * string key.
         */
        assertEquals("Tarnica", bundle.getString("query"))
        assertEquals(state, AndroidBundle.load(SearchState.serializer(), bundle))

        val withNulls = state.copy(query = null, stops = emptyList(), selected = Stop("Halicz", 130))
        val saved = Bundle().put(SearchState.serializer(), withNulls, "state")
        assertEquals(withNulls, saved.get(SearchState.serializer(), "state"))
        /**
         * get returns null for a key that was never put, rather than throwing.
         */
        assertNull(saved.get(SearchState.serializer(), "missing"))
    }
}
