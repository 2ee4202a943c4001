/*
 * Checks the Places tile: the recommended places, the visible child categories under their parent,
 * one category opening its places, and All places listing every place.
 */
package pl.norririo.treespot.appGuide.category

import host.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PlaceCategoriesTest : AppTest() {

    /**
     * Collects every item_name value in the order it appears in the screen dump, so list order can
     * be compared.
     */
    private fun names(screen: String) = Regex("item_name: (.+)").findAll(screen).map { it.groupValues[1] }.toList()

    @Test
    fun thePlacesTileShowsTheRecommendedPlacesAndTheVisibleCategoriesWhichOpenTheirPlacesOrAllPlaces() {
        startOnHome()
        var screen = steps("tap Places", "wait 1000")
        assertTrue(screen, screen.contains("recommended_list_label: Recommended places"))
        assertEquals(screen, listOf("Church in Sianki", "Sources of the San"), names(screen))
        // The parent and its visible children must appear together, in this order, on consecutive
        // lines.
        assertTrue(screen, screen.contains("category_parent_name: Places\n  category_child_name: Churches\n" +
            "  category_child_name: Nature\n  category_child_name: 3D models"))
        // The Audio guide category must not be shown.
        assertTrue(screen, !screen.contains("Audio guide"))

        screen = steps("tap Churches", "wait 1000")
        assertEquals(screen, listOf("Church in Beniowa", "Church in Sianki", "Manor in Sianki"), names(screen))

        screen = steps("back", "tap All places", "wait 1000")
        assertEquals(screen, 5, names(screen).size)
    }
}
