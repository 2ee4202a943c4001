/*
 * Drives navigation along the trip with fake locations. It checks the next command and distance
 * left, the updates as the device moves, and an off-route warning shown and spoken through
 * text-to-speech. It also checks travel times after choosing the bike. At the end it checks the
 * end notice, reversing, muting the sound, and finishing back to the sheet. The class is drawn
 * natively so the panel can be pulled up.
 */
package pl.norririo.treespot.appGuide.trip.detail.navigation

import host.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

/** Natively drawn, as StartApp's screens: the panel's bottom sheet is pulled up only so. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TripNavigationTest : AppTest() {

    @Test
    fun navigationAlongTheTripFollowsTheDeviceOffTheRouteAndSpeaks() {
        startOnHome()
        val start = steps("tap Routes", "wait 1000", "tap Trail around the valley", "wait 2000",
            "grant ACCESS_FINE_LOCATION ACCESS_COARSE_LOCATION", "location 49.0175,22.8143", "tap Navigate", "wait 1000")
        // At the start, the first command names the next place along the trip.
        assertTrue(start, start.contains("next_command: Manor in Sianki"))
        assertTrue(start, start.contains("distance_to_end: 9.3 km"))

        val along = steps("location 49.01525,22.82015", "wait 1000")
        // A point on the route cuts the distance left by 0.5 km, from 9.3 to 8.8 km.
        assertTrue(along, along.contains("distance_to_end: 8.8 km"))

        val off = steps("location 49.03,22.80", "wait 1000")
        assertTrue(off, off.contains("info_text: You are off the route"))
        // The last text spoken by the shadow text-to-speech engine must be the warning.
        assertEquals("You are off the route", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText)

        // Back on the route, by bike (chosen on the panel pulled up)
        val bike = steps("location 49.01525,22.82015", "wait 2500", "swipe sliding up", "tap Bike")
        // The bike choice shows in the remaining time, while the walk option keeps its own
        // estimate.
        assertTrue(bike, bike.contains("time_to_end: 26 min 20 sec") && bike.contains("text_walk: Walk  2 h 11 min"))
    }

    @Test
    fun followedToItsEndTheTripShowsTheEndReversesBackSpeaksOnlyWithSoundOnAndFinishBringsTheSheetBack() {
        startOnHome()
        steps("tap Routes", "wait 1000", "tap Trail around the valley", "wait 2000",
            "grant ACCESS_FINE_LOCATION ACCESS_COARSE_LOCATION", "location 49.0175,22.8143", "tap Navigate", "wait 1000")
        val end = steps("location 48.997,22.893", "wait 1000")
        // At the trip's end point the next command disappears and a Finish button appears.
        assertTrue(end, end.contains("info_text: End of the route") && end.contains("close: Finish") && !end.contains("next_command"))
        assertEquals("End of the route", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText)
        // Reversed at the trip's end, the navigation goes back to its start
        val back = steps("swipe sliding up", "tap Reverse direction", "wait 1000")
        // After the reverse, the full 9.3 km is left again.
        assertTrue(back, back.contains("next_command: Sources of the San") && back.contains("distance_to_end: 9.3 km"))
        // Sound off: off the route is shown, not spoken
        val off = steps("tap Sound", "location 49.03,22.80", "wait 1000")
        assertTrue(off, off.contains("info_text: You are off the route"))
        // Only checks that the warning was not the last spoken text, since the earlier end notice
        // may still be last.
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText != "You are off the route")
        // Back at the start, Finish closes navigation and the trip sheet's Navigate button
        // returns.
        assertTrue(steps("location 49.0175,22.8143", "wait 1000", "tap Finish", "wait 500").contains("trip_content_navigate: Navigate"))
    }
}
