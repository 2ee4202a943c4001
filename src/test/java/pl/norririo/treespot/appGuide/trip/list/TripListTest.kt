/*
 * Checks the Routes tile: trips in weight order, two of them marked as audio guides, and the
 * trail's length and time. It also checks case-insensitive search by name with its empty state,
 * and opening an audio guide trip whose map shows its places.
 */
package pl.norririo.treespot.appGuide.trip.list

import host.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class TripListTest : AppTest() {

    @Test
    fun theRoutesTileListsTheTripsByWeightSearchesThemByNameAndOpensAnAudioGuideTrip() {
        startOnHome()
        val trips = steps("tap Routes", "wait 1000")
        assertEquals(trips, listOf("Audio guide: Sianki", "Audio guide: Beniowa", "Trail around the valley"),
            Regex("item_name: (.*)").findAll(trips).map { it.groupValues[1] }.toList())
        // Exactly two entries carry the audio guide label.
        assertEquals(trips, 2, Regex("audio_guide_info: Audio guide").findAll(trips).count())
        assertTrue(trips, trips.contains("trip_length: 9.3 km\n  trip_duration: 3 h 30 min"))

        val found = steps("tap Search", "type search_src_text=beniowa", "wait 500")
        assertEquals(found, listOf("Audio guide: Beniowa"), Regex("item_name: (.*)").findAll(found).map { it.groupValues[1] }.toList())
        val none = steps("type search_src_text=zzz", "wait 500")
        assertTrue(none, none.contains("empty_list: No results") && !none.contains("item_name"))

        // Clearing the text restores the full list before the tap.
        val audioGuide = steps("type search_src_text=", "wait 500", "tap Audio guide: Sianki", "wait 1500")
        assertTrue(audioGuide, audioGuide.contains("description: A walk around Sianki with an audio guide."))
        assertTrue(audioGuide, audioGuide.contains("map: Church in Sianki, Manor in Sianki"))
    }
}
