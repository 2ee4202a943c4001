/*
 * Plans a route from a simulated device fix to a long-pressed destination, then starts navigation
 * and moves the fix onto, off and to the end of the route. Along the way it checks the remaining
 * distance and time, the off-route notice, and what is spoken, read from Robolectric's last
 * `TextToSpeech` instance.
 */
package pl.norririo.treespot.trailNetworkMap.navigation

import host.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowTextToSpeech

/** Natively drawn, as StartApp's screens: the field's drop-down list is a popup window laid out only so. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PlannedRouteNavigationTest : AppTest() {

    @Test
    fun navigationAlongAPlannedRouteFollowsTheDeviceOffTheRouteAndToItsEndSpeakingUntilTheSoundIsOff() {
        startOnHome()
        steps("tap Map", "wait 3000", "grant ACCESS_FINE_LOCATION ACCESS_COARSE_LOCATION", "location 49.0175,22.8143",
            "maplongclick 49.011,22.826", "tap Set as destination", "type starting_point_text_field=", "tap Your location", "wait 500")
        waitForTheRouter()
        val start = steps("tap Start navigation", "wait 1000")
        // At the start the whole 1.1 km lies ahead.
        assertTrue(start, start.contains("next_command: End of the route in (1.1 km)") && start.contains("distance_to_end: 1.1 km"))
        val along = steps("location 49.01525,22.82015", "wait 1000", "tap Car")
        // After choosing Car, 636 m in 38 s is about 16.7 m/s, roughly 60 km/h.
        assertTrue(along, along.contains("distance_to_end: 636 m") && along.contains("time_to_end: 38 sec"))
        assertTrue(steps("location 49.03,22.80", "wait 1000").contains("info_text: You are off the route"))
        val spoken = { shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText }
        // The off-route notice is also spoken.
        assertEquals("You are off the route", spoken())
        // Sound off: the end is shown, not spoken
        assertTrue(steps("tap Sound", "location 49.011,22.826", "wait 1000").contains("info_text: End of the route"))
        assertEquals("You are off the route", spoken())
        // Finish shows the route summary with the same 1.1 km planned at the start.
        assertTrue(steps("tap Finish").contains("trip_length: 1.1 km"))
    }
}
