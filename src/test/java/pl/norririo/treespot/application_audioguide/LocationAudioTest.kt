/*
 * Walks the Sianki audio guide by setting the device location. Reaching a place opens its dialog
 * and marks it visited, and Start again clears the visited ones. A place reached while another
 * recording plays first asks whether to play the new one. Each location step is followed by a wait
 * so the app can react before the screen is read.
 */
package pl.norririo.treespot.application_audioguide

import host.AppTest
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class LocationAudioTest : AppTest() {

    @Test
    fun walkingToTheNextPlaceOpensItsDialogOrAsksWhileAnotherPlaysAndTheGuideStartsAgain() {
        startOnHome()
        steps("tap Routes", "wait 1000", "tap Audio guide: Sianki", "wait 1500", "grant", "wait 1000")

        // These coordinates reach the church: its dialog opens and the church moves under Visited
        // below the manor.
        var screen = steps("location 49.0175,22.8143", "wait 2000")
        assertTrue(screen, screen.contains("dialog:\n  title: Church in Sianki"))
        assertTrue(screen, screen.contains("title: Manor in Sianki\n  item_address: Sianki 5\n  -: Visited\n  title: Church in Sianki"))

        // The second position reaches the manor, so both places are now visited, church first.
        screen = steps("tapid close_button", "location 49.011,22.826", "wait 2000")
        assertTrue(screen, screen.contains("dialog:\n  title: Manor in Sianki"))
        assertTrue(screen, screen.contains("-: Visited\n  title: Church in Sianki\n  item_address: Sianki 1\n  title: Manor in Sianki"))

        // Confirming Start again must leave no Visited header on the screen.
        screen = steps("tapid close_button", "tap Start again", "tapid yes", "wait 1500")
        assertFalse(screen, screen.contains("Visited"))

        // A place reached while the user listens to another recording: the New-audio question first
        screen = steps("tap Manor in Sianki", "tapid audio_play_button", "location 49.0175,22.8143", "wait 500")
        assertTrue(screen, screen.contains("There is a new recording nearby. Play it?"))
        screen = steps("tapid yes", "wait 1000")
        // The new recording's dialog takes the place of the one that played
        assertTrue(screen, screen.startsWith("dialog:\n  title: Church in Sianki") && screen.indexOf("dialog:") == screen.lastIndexOf("dialog:"))
    }
}
