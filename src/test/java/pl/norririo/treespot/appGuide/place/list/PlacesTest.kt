/*
 * Checks All places: the default order, search with its empty state, and the filter sheet choosing
 * sort by name and one category. It also checks that clearing the filter restores the order and
 * that the map button shows one marker per listed place.
 */
package pl.norririo.treespot.appGuide.place.list

import host.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PlacesTest : AppTest() {

    private fun names(screen: String) = Regex("item_name: (.+)").findAll(screen).map { it.groupValues[1] }.toList()

    /**
     * The default order, reused to check that the list comes back the same once the filter is
     * cleared.
     */
    private val byWeight = listOf("Church in Sianki", "Church in Beniowa", "Manor in Sianki", "Sources of the San", "Uzhok Pass")

    @Test
    fun allPlacesAreSearchedFilteredByCategoryAndSortAndClearedAndTheMapButtonShowsThem() {
        startOnHome()
        var screen = steps("tap Places", "tap All places", "wait 1000")
        assertEquals(screen, byWeight, names(screen))

        screen = steps("tap Search", "type search_src_text=Church", "wait 800")
        assertEquals(screen, listOf("Church in Sianki", "Church in Beniowa"), names(screen))
        // While a search is active, its text is shown in quotes.
        assertTrue(screen, screen.contains("-: \"Church\""))
        screen = steps("type search_src_text=zzz", "wait 800")
        assertTrue(screen, screen.contains("empty_list: No results") && names(screen).isEmpty())

        // The filter: sort by name, only the category Nature of the two-level tree
        steps("type search_src_text=", "tap Collapse", "tapid app_bar_filter", "wait 800", "tap Name", "tap Places")
        // Tapping the parent checkbox and then Nature must leave only Nature chosen, as the next
        // assertions show.
        screen = steps("tapid category_parent_checkbox", "tap Nature", "tapid place_modifiers_confirm", "wait 1000")
        assertTrue(screen, screen.contains("-: Nature\n  -: Filter"))
        assertEquals(screen, listOf("Sources of the San", "Uzhok Pass"), names(screen))

        screen = steps("tapid app_bar_filter", "wait 800", "tapid place_modifiers_clear_button", "tapid place_modifiers_confirm", "wait 1000")
        assertEquals(screen, byWeight, names(screen))

        screen = steps("tapid fab", "wait 1500")
        assertTrue(screen, screen.contains("CumulativeMapFeatureActivity"))
        // The marker titles are the comma-separated text after "map: " up to the end of that line.
        // Both sides are sorted because marker order is not checked.
        val markers = screen.substringAfter("map: ").substringBefore("\n").split(", ")
        assertEquals(screen, byWeight.sorted(), markers.sorted())
    }
}
