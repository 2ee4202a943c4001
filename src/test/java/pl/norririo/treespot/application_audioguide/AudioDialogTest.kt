/*
 * Checks an audio guide trip's dialog. Opening a place loads its recording into a media player,
 * and playing it to the end or skipping it marks the place visited. Once a file for the place sits
 * in the app's audio folder, the same place plays from that file. A create listener collects every
 * ShadowMediaPlayer, so players.last() is the player that the latest dialog opened.
 */
package pl.norririo.treespot.application_audioguide

import host.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.KoinComponent
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import pl.norririo.library.audio_manager_library.manager.AudioguideManager
import java.io.File
import java.net.URL

class AudioDialogTest : AppTest() {

    @Test
    fun aPlaceOfTheListPlaysInItsDialogFromTheDataServerOrItsDownloadAndIsVisitedWhenItEndsOrIsSkipped() {
        val players = mutableListOf<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _, player -> players += player }
        startOnHome()
        var screen = steps("tap Routes", "wait 1000", "tap Audio guide: Sianki", "wait 1500", "grant", "tap Manor in Sianki", "wait 1000")
        assertTrue(screen, screen.contains("dialog:\n  title: Manor in Sianki\n  item_address: Sianki 5\n  audio_time_text: 0:00 / 0:02"))
        // Place 27 of trip 22, read from the AudioguideManager held by Koin; the first dialog's
        // player must use its uri as the data source.
        val manor = object : KoinComponent {}.getKoin().get<AudioguideManager>().audioTripRepository.getAudioPlaces(22).first { it.itemId == 27 }
        assertEquals(DataSource.toDataSource(manor.uri), players.last().dataSource)

        screen = steps("tapid audio_play_button", "wait 2500")
        assertTrue(screen, screen.contains("audio_time_text: 0:02 / 0:02"))
        // The played place now sits under the Visited header.
        assertTrue(screen, screen.contains("-: Visited\n  title: Manor in Sianki"))

        screen = steps("tap Read more", "wait 1500")
        assertTrue(screen, screen.contains("item_detail_name: Manor in Sianki"))

        // Closes the dialog, opens the church and skips it. No dialog may remain, and both places
        // must be listed under Visited, church first.
        screen = steps("back", "wait 1000", "tapid close_button", "tap Church in Sianki", "wait 500", "tapid skip", "wait 1000")
        assertFalse(screen, screen.contains("dialog:"))
        assertTrue(screen, screen.contains("-: Visited\n  title: Church in Sianki\n  item_address: Sianki 1\n  title: Manor in Sianki"))

        // Downloaded (as the audio download task names it), the recording plays from the audio folder
        val file = File(host.activity.filesDir, "audio/${manor.uri!!.substringAfterLast('/')}.mp3")
            .apply { parentFile!!.mkdirs(); writeBytes(URL(manor.uri).readBytes()) }
        // The dialog must now choose the stored file's absolute path over the uri it used before.
        steps("tap Manor in Sianki", "wait 1000")
        assertEquals(DataSource.toDataSource(file.absolutePath), players.last().dataSource)
    }
}
