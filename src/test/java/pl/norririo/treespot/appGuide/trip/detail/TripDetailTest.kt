/*
 * Uses its own AppHost, built with a print stream into a byte buffer, so the log can be searched
 * for the intent sent to Google Maps. It opens a trip's sheet and checks its text, places and
 * gallery. It then taps Google Maps first without and then with the location permission.
 */
package pl.norririo.treespot.appGuide.trip.detail

import host.AppHost
import host.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.ByteArrayOutputStream
import java.io.PrintStream

class TripDetailTest : AppTest() {

    // This host's log also shows the activities asked of the system (Google Maps)
    private val log = ByteArrayOutputStream()
    private val device = AppHost(PrintStream(log))

    /**
     * Runs each line on the device in order and returns the screen text after the last one.
     */
    private fun on(vararg lines: String): String = lines.forEach { device.step(it) }.let { device.screen }

    @Test
    fun theTripSheetShowsTheTripItsPhotosAndPlacesAndNavigatesToItsStartByGoogleMaps() {
        device.start()
        val sheet = on("wait 1500", "swipe scroll_arrow up", "tap Routes", "wait 1000", "tap Trail around the valley",
            "wait 2000", "swipe trip_content_name up", "wait 1000")
        assertTrue(sheet, sheet.contains("trip_content_name: Trail around the valley\n  trip_content_attributes: 9.3 km · 3 h 30 min"))
        assertTrue(sheet, sheet.contains("trip_content_description: A loop through every place of the valley."))
        // The trip's places in their order along it (as many as the sheet shows)
        assertEquals(sheet, listOf("Church in Sianki", "Manor in Sianki"),
            Regex("item_name: (.*)").findAll(sheet).map { it.groupValues[1] }.take(2).toList())
        // A trip sheet offers no favourite control.
        assertTrue(sheet, !sheet.contains("trip_content_favourite"))

        val gallery = on("tapid trip_detail_gallery_button", "wait 500")
        assertTrue(gallery, gallery.startsWith("dialog:\n  -: The valley"))

        // With the permission denied, the app shows a toast and does not start navigation.
        val denied = on("back", "tap Google Maps", "deny")
        assertTrue(denied, denied.contains("toast: No permission to use the location"))
        on("grant ACCESS_FINE_LOCATION ACCESS_COARSE_LOCATION", "location 49.02,22.81", "tap Google Maps", "wait 1000")
        // The intent is checked only through the log text, by its action and the Google Maps
        // address.
        assertTrue(log.toString(), log.toString().contains("act=android.intent.action.VIEW dat=http://maps.google.com/"))
    }
}
