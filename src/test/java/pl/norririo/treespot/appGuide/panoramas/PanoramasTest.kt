/*
 * Runs the app against a temporary copy of the stub data server so single files can be removed for
 * this test. It checks the panoramas list and search, and that a missing server picture shows an
 * error. It then checks that, after the offline download in Settings, a panorama still shows once
 * its server file is deleted.
 */
package pl.norririo.treespot.appGuide.panoramas

import android.view.View
import host.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import pl.norririo.library.panorama_view.PanoramaView
import pl.norririo.treespot.appGuide.R
import java.io.File
import java.nio.file.Files

class PanoramasTest : AppTest() {

    private fun names(screen: String) = Regex("item_name: (.+)").findAll(screen).map { it.groupValues[1] }.toList()

    private fun shownPanorama() = host.activity.findViewById<PanoramaView>(R.id.panorama_view).drawable

    @Test
    fun theListLeavesOutAudioGuidePlacesIsSortedAndSearchedAndTheDetailShowsTheServersElseTheDownloadedPictureAndOpensThePlace() {
        // The data server lacks the panorama of Sources of the San
        val data = Files.createTempDirectory("data").toFile().also { File("stubs/dataserver/files").copyRecursively(it) }
        File(data, "media/get/233.png").delete()
        // and holds Church in Beniowa in the audio guide of Beniowa only: its panorama is left out of the list
        File(data, "data.json").apply {
            // Both link entries, each with its trailing comma, must match the file text exactly.
            // Otherwise replace changes nothing and the place stays in the list.
            writeText(readText().replace("{\"item_id\": 28, \"category_id\": 1},", "").replace("{\"item_id\": 28, \"category_id\": 21},", ""))
        }
        startOnHome(data)
        var screen = steps("wait 1500", "tap 3D panoramas", "wait 1000")
        assertEquals(screen, listOf("Church in Sianki", "Sources of the San"), names(screen))
        screen = steps("tap Search", "type search_src_text=Sian", "wait 800")
        assertEquals(screen, listOf("Church in Sianki"), names(screen))

        steps("tap Church in Sianki", "wait 2000")
        assertNotNull(shownPanorama())
        screen = steps("tap Place details", "wait 1500")
        assertTrue(screen, screen.contains("item_detail_name: Church in Sianki"))
        screen = steps("back", "back", "type search_src_text=Sources", "wait 800", "tap Sources of the San", "wait 2000")
        assertTrue(screen, screen.contains("-: Could not download the picture"))

        // Downloaded for offline use, the panorama shows without the data server's picture
        while ("settings: Settings" !in steps("back")) Unit
        steps("tap Settings", "wait 2000")
        // The button is looked up inside the offline_panoramas row, so the button of that row is
        // the one clicked.
        host.activity.findViewById<View>(R.id.offline_panoramas).findViewById<View>(R.id.offline_data_button).performClick()
        steps("wait 4000")
        // The file is deleted only after the download, so the next showing can only come from the
        // offline copy.
        File(data, "media/get/203.png").delete()
        while ("settings: Settings" !in steps("back")) Unit
        steps("tap 3D panoramas", "wait 1000", "tap Church in Sianki", "wait 2000")
        assertNotNull(shownPanorama())
    }
}
