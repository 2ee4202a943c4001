/*
 * Checks the app's first screens. The splash leads to the intro activity with nine shortcuts, and
 * every tile and drawer entry opens a screen recognised by one line of its dump. About shows the
 * version, and an edited data.json in a temporary folder is read at start. The destinations map
 * drives both loops; the drawer loop uses it without the two entries the drawer lacks, plus
 * Settings.
 */
package pl.norririo.treespot.dolinaGornegoSanu

import host.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File

class StartTest : AppTest() {

    /**
     * A fresh folder for each test, removed afterwards, so the edited data never touches the
     * shared stubs folder.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /** What each tile and drawer entry opens, told by a line of its screen (QR codes: QrTest). */
    private val destinations = mapOf(
        "Map" to "activity: pl.norririo.treespot.trailNetworkMap.cumulative.CumulativeMapFeatureActivity",
        "Places" to "recommended_list_label: Recommended places",
        "Routes" to "item_name: Trail around the valley",
        "3D models" to "item_name: Manor in Sianki",
        "Information" to "item_name: History of Sianki",
        "Weather" to "weather_city: ",
        "3D panoramas" to "item_name: Sources of the San",
        "Bieszczady yesterday and today" to "old_map_button: Hide the old map of Sianki"
    )

    /** The old map comes two seconds after the map opens. */
    private fun waitFor(destination: String) = "wait " + if (destination.startsWith("Bieszczady")) 2500 else 500

    @Test
    fun theSplashBuildsTheGuideAndEachTileAndDrawerEntryOpensItsScreen() {
        val home = startOnHome()
        assertTrue(home, home.startsWith("activity: ${javaClass.`package`!!.name}.navigation.intro.SingleStackIntroActivity"))
        // The home dump has one shortcut_name line per tile, and exactly nine are expected.
        assertEquals(home, 9, Regex("shortcut_name: ").findAll(home).count())

        destinations.forEach { (tile, line) ->
            val screen = steps("tap $tile", waitFor(tile))
            assertTrue("$tile:\n$screen", screen.contains(line))
            // Back returns home before the next tile is tapped.
            steps("back")
        }
        // the drawer has no panoramas, and Settings
        (destinations - "Information" - "3D panoramas" + ("Settings" to "database_info_text: ")).forEach { (entry, line) ->
            // the drawer of the guide's screens (Back from a map leads home)
            if (!host.screen.contains("-: Menu")) steps("tap Information")
            val screen = steps("tap Menu", "wait 800", "tap $entry", waitFor(entry))
            assertTrue("$entry:\n$screen", screen.contains(line))
            steps("back")
        }
    }

    @Test
    fun aboutShowsTheAppsVersion() {
        startOnHome()
        steps("tap Settings", "wait 1500")
        host.activity.findViewById<android.view.View>(R.id.about_app).performClick() // below the screen's fold
        val screen = steps("wait 1000")
        // The label and the version are checked separately, not on one line.
        assertTrue(screen, screen.contains("app_version: ") && screen.contains(" 1.0.6"))
    }

    @Test
    fun theStartUpdatesTheGuideFromTheDataServer() {
        val data = folder.newFolder()
        // The server files are copied so that only the copy's data.json is edited, with one
        // article name replaced.
        File("stubs/dataserver/files").copyRecursively(data)
        data.resolve("data.json").apply { writeText(readText().replace("About the Upper San valley", "The valley, updated")) }

        // startOnHome is given the edited folder, and the Information list must then show the new
        // name.
        startOnHome(data)
        val screen = steps("wait 1500", "tap Information", "wait 500")

        assertTrue(screen, screen.contains("item_name: The valley, updated"))
    }
}
