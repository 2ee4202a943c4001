/*
 * Covers the settings screen: the database check and update against the data server, the offline
 * panels for audio, maps and panoramas, the retry after a failed check, and the language switch.
 * The download helper clicks the button inside a given panel and then waits, so the panel's status
 * line shows the finished download. The offline-check test stops the network and assigns a new one
 * before the retry.
 */
package pl.norririo.treespot.application_settings

import android.view.View
import android.widget.TextView
import host.AppTest
import host.StandInNetwork
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File
import java.text.DateFormat
import java.util.Date

class SettingsTest : AppTest() {

    /** Taps the download button of one offline panel (the host's tapid takes the first of the four). */
    private fun download(panel: Int, wait: Long = 4000): String {
        host.activity.findViewById<View>(panel).findViewById<View>(R.id.offline_data_button).performClick()
        // The default 4000 ms wait gives the download time to finish before the screen is read.
        return steps("wait $wait")
    }

    @Test
    fun theDatabaseUpdatesFromTheDataServerAndTheAudioPanelDownloadsUnlessWaitingForWiFi() {
        startOnHome()
        // Giving data.json the current modification time is what makes the check report a newer
        // database.
        File("stubs/dataserver/files/data.json").setLastModified(System.currentTimeMillis())
        var screen = steps("tap Settings", "wait 2000")
        assertTrue(screen, screen.contains("database_info_text: A new version of the database is available"))
        screen = steps("tapid database_update_button", "wait 5000")
        assertTrue(screen, screen.contains("database_info_text: The database is up to date"))
        // The update date must be today, in the default locale's date format.
        assertTrue(screen, screen.contains("database_date_text: Updated: ${DateFormat.getDateInstance().format(Date())}"))

        // With Wi-Fi only switched on, the audio download stores nothing and the panel still
        // reports zero files.
        screen = steps("swipe root up", "tapid over_wifi").let { download(R.id.offline_audio) }
        assertTrue(screen, screen.contains("over_wifi: Sync over Wi-Fi only (on)") && screen.contains("Audio recordings\n  offline_data_status: Files stored: 0"))
        // Switching Wi-Fi only off lets the same download store at least one file.
        screen = steps("tapid over_wifi").let { download(R.id.offline_audio) }
        assertTrue(screen, Regex("Audio recordings\n  offline_data_status: Files stored: [1-9]").containsMatchIn(screen))
    }

    @Test
    fun theMapAndPanoramaPanelsDownloadAndReportTheirFiles() {
        startOnHome()
        steps("tap Settings", "wait 2000")
        listOf(R.id.offline_maps, R.id.offline_panoramas).forEach { panel ->
            download(panel)
            val status = host.activity.findViewById<View>(panel).findViewById<TextView>(R.id.offline_data_status).text
            // The panel id leads the failure message so the failing panel can be told apart; the
            // whole status text must match, with a count of one or more.
            assertTrue("$panel: $status", Regex("Files stored: [1-9][0-9]*").matches(status))
        }
    }

    @Test
    fun aCheckThatCantReachTheDataServerShowsTheErrorAndItsRetryChecksAgain() {
        startOnHome()
        // With the network stopped, the check fails and shows its retry button. A new network then
        // lets the retry succeed, after which the button is gone.
        network?.stop()
        assertTrue(steps("tap Settings", "wait 2000").contains("database_retry_button: Try again"))
        network = StandInNetwork()
        val screen = steps("tapid database_retry_button", "wait 2000")
        assertTrue(screen, screen.contains("database_info_text:") && !screen.contains("database_retry_button"))
    }

    @Test
    fun aLanguageChangesTheAppsTexts() {
        startOnHome()
        steps("tap Settings", "wait 3000")
        host.activity.findViewById<View>(R.id.language_sk).performClick() // below the screen's fold, where tapid can't reach
        val screen = steps("wait 1500")
        assertTrue(screen, screen.contains("database_info_text: Databáza je aktuálna"))
        // Back on home, the shortcut names must also be in Slovak.
        assertTrue(steps("back", "wait 1000").contains("shortcut_name: Miesta"))
    }
}
