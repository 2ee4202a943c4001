/*
 * Runs the AudioGuideTaskProvider's tasks against the guide database and reads the audio trip
 * repository back after each one. The start has already built audio places for the category
 * guides. Each task then runs to completion inside runBlocking with empty callbacks. Places are
 * compared as position, name and location radius, or as beacon addresses.
 */
package pl.norririo.treespot.application_audioguide

import host.AppTest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.KoinComponent
import pl.norririo.framework.treespot_audioguide_framework.backgroundTasks.AudioGuideTaskProvider
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.library.audio_manager_library.manager.AudioguideManager

class AudioTripTasksTest : AppTest() {

    @Test
    fun theStartBuildsTheCategoryGuidesAndEachTaskBuildsItsAudioTripFromTheGuide() {
        startOnHome()
        val trips = object : KoinComponent {}.getKoin().get<AudioguideManager>().audioTripRepository
        // Turns each place into position:name:radius, for example 1:Church in Sianki:20.0, so
        // order, names and radius are checked in one comparison.
        fun places(tripId: Int) = trips.getAudioPlaces(tripId).map { "${it.position}:${it.name}:${it.locationRadius}" }
        assertEquals(listOf("1:Church in Sianki:20.0", "2:Manor in Sianki:20.0"), places(22))
        assertEquals(listOf("1:Church in Beniowa:20.0", "2:Sources of the San:20.0"), places(24))

        val provider = AudioGuideTaskProvider()
        // Built from its own trip, trip 9 must end up with the same two places, positions and
        // radii as 24 above.
        runBlocking { provider.getLoadAudioFromTripTask(9).doExecute({}, {}) }
        assertEquals(listOf("1:Church in Beniowa:20.0", "2:Sources of the San:20.0"), places(9))
        runBlocking { provider.getLoadAudioFromCategoryTask(22).doExecute({}, {}) }
        assertEquals(listOf("1:Church in Sianki:20.0", "2:Manor in Sianki:20.0"), places(22))
        // Uzhok Pass gets a sound with no title, which gives no audio place
        TreespotDatabaseManager.getCurrentDatabase().database.apply {
            execSQL("INSERT INTO multimedia (id, item_id, type) VALUES (?, ?, ?)", arrayOf(242, 31, "sound"))
            execSQL("INSERT INTO multimedia_translation (multimedia_id, lang, title) VALUES (?, ?, ?)", arrayOf(242, "en", ""))
        }
        // single() fails unless the provider holds exactly one task. Running it must leave four
        // places for trip 1, so the untitled sound adds none.
        runBlocking { provider.tasks.single().doExecute({}, {}) }
        assertEquals(4, places(1).size)
        runBlocking { provider.getLoadBeaconFromPlacesTask(1).doExecute({}, {}) }
        // After the beacon task, each of trip 1's four places must have radius 1.5.
        assertEquals(List(4) { 1.5 }, trips.getAudioPlaces(1).map { it.locationRadius })
        runBlocking { provider.getLoadBeaconAudioFromTripTask(8, 1).doExecute({}, {}) }
        // The beacon audio tasks take a trip or category id and a second argument of 1; their
        // places then carry the listed beacon addresses in order.
        assertEquals(listOf("640", "660"), trips.getAudioPlaces(8).map { it.beaconAddress })
        runBlocking { provider.getLoadBeaconAudioFromCategoryTask(24, 1).doExecute({}, {}) }
        assertEquals(listOf("700", "900"), trips.getAudioPlaces(24).map { it.beaconAddress })
        // The trips are stored when the task returns
        runBlocking { provider.getLoadAudioFromTripCategoryTask(10).doExecute({}, {}) }
        // The category task for 10 fills trips 8, 9 and 13, whose place counts are read straight
        // after doExecute returns.
        assertEquals(listOf(2, 2, 4), listOf(8, 9, 13).map { trips.getAudioPlaces(it).size })
    }
}
