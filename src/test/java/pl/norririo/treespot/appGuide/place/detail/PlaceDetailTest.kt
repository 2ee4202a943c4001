/*
 * Opens a place from All places and checks its detail screen: the contact and navigation items,
 * the audio player, the description and related trips. It also checks the photo gallery dialog
 * and, for a second place, the Show on map action.
 */
package pl.norririo.treespot.appGuide.place.detail

import host.AppTest
import org.junit.Assert.assertTrue
import org.junit.Test

class PlaceDetailTest : AppTest() {

    @Test
    fun aPlaceShowsItsDetailInfoItemsSoundRelatedTripsGalleryAndShowsItselfOnTheMap() {
        startOnHome()
        steps("tap Places", "tap All places", "wait 1000")
        var screen = steps("tap Church in Sianki", "wait 1500")
        // Each expected string must appear in the dump. The two-line strings also check that a
        // value sits directly under its label.
        listOf(
            "item_detail_name: Church in Sianki",
            "-: Call\n  -: +48134610001, +48134610002", "-: Write an e-mail\n  -: parafia@sianki.example",
            "-: Website\n  -: https://sianki.example", "-: Navigate\n  -: Google Maps", "audio_time_text: 0:00",
            "place_description: A wooden Greek Catholic church from the 18th century.",
            "place_related_routes_label: Related trips\n  item_name: Audio guide: Sianki",
            "item_name: Trail around the valley"
        ).forEach { assertTrue(screen, screen.contains(it)) }

        screen = steps("touch place_photo_pager_container", "wait 500")
        assertTrue(screen, screen.contains("dialog:\n  -: The church in summer"))

        // A place in visible categories only also shows its address on the map
        screen = steps("back", "back", "tap Uzhok Pass", "wait 1500")
        assertTrue(screen, screen.contains("item_detail_name: Uzhok Pass"))
        screen = steps("tap Show on map", "wait 1500")
        // The newline after the name shows the map's marker line holds this one place only.
        assertTrue(screen, screen.contains("CumulativeMapFeatureActivity") && screen.contains("map: Uzhok Pass\n"))
    }
}
