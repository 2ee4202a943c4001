/*
 * Checks, under Robolectric, that the guide database is built from the bundled assets and then
 * refreshed from a local data server. Each test calls createDatabase first, which initializes the
 * shared TreespotDatabaseManager and creates the database. Only after that can rows read it,
 * through a loader built on the same manager. Rows come back as strings looked up by column name,
 * so numbers are compared as text. The expected place name is picked from placeNames by the
 * builder's language.
 */
package pl.norririo.framework.treespot_database

import android.app.Application
import android.database.Cursor
import dataserver.DataServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.norririo.framework.core_database.databaseManager.DatabaseManagerInitializator
import pl.norririo.framework.core_database.loader.SimpleDatabaseLoader
import pl.norririo.framework.core_database.main.DatabaseConfiguration
import pl.norririo.framework.core_database.staticFactory.createDefaultRetrofit
import pl.norririo.framework.treespot_database.interferer.PlannerInterferer
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class TreespotDatabaseTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Wraps the same manager object that createDatabase initializes, so it yields data only after
     * that call.
     */
    private val loader = SimpleDatabaseLoader(TreespotDatabaseManager)
    private val placeNames = mapOf("pl" to "Cerkiew w Siankach", "en" to "Church in Sianki", "sk" to "Cerkev v Sianky")

    // As GuideComponent does at start
    private fun createDatabase() {
        val configuration = DatabaseConfiguration(
            databaseVersion = 43,
            baseUrl = "http://guide-data.example/",
            databaseInterferers = mutableListOf(PlannerInterferer)
        )
        // initialize has to come before createDatabase, which relies on the context and
        // configuration given here.
        TreespotDatabaseManager.initialize(DatabaseManagerInitializator(app, listOf(configuration)))
        TreespotDatabaseManager.createDatabase()
    }

    /**
     * Copies the named columns of each row, in the order given, and closes the cursor. The !!
     * fails the test if the loader returns null, and asking for a column the SQL did not select
     * throws.
     */
    private fun rows(builder: ItemSqlBuilder, vararg columns: String): List<List<String?>> =
        loader.simpleLoad(builder.buildSql())!!.use { cursor: Cursor ->
            List(cursor.count) { row ->
                cursor.moveToPosition(row)
                columns.map { cursor.getString(cursor.getColumnIndexOrThrow(it)) }
            }
        }

    private fun placeName() =
        rows(ItemSqlBuilder().withSimple().filterById { FilterOption.EQ(it, 25) }, "name").single()[0]

    @Test
    fun buildsTheGuideFromTheAssets() {
        createDatabase()
        val language = ItemSqlBuilder().language

        val place = rows(
            ItemSqlBuilder().withAllForItem().withHasSound().withHasPanorama().filterById { FilterOption.EQ(it, 25) },
            "type", "name", "category_id", "phones", "sound_count", "panorama_count"
        ).single()
        assertEquals(listOf("place", placeNames[language], "21", "+48134610001,+48134610002", "1", "1"), place)

        val trip = rows(
            ItemSqlBuilder().filterByType { Trip }.withSimple().withTripAttributes().filterById { FilterOption.EQ(it, 8) },
            "type", "duration", "distance"
        ).single()
        assertEquals(listOf("trip", "40"), trip.take(2))
        // The distance is parsed as a number, so the check does not depend on how the stored value
        // is written as text.
        assertEquals(1400.0, trip[2]!!.toDouble(), 0.0)

        val tripPlaces = rows(
            ItemSqlBuilder().withSimple().filterByTripId { FilterOption.EQ(it, 13) }
                .sortByDistanceFromTripBeginning { SortOption.ASC(it) },
            "id"
        ).map { it[0] }
        // The places are ordered by distance from the start of trip 13, not by id.
        assertEquals(listOf("25", "27", "28", "30", "31"), tripPlaces)
    }

    @Test
    fun updatesFromTheDataServer() {
        createDatabase()
        val language = ItemSqlBuilder().language
        val folder = Files.createTempDirectory("dataserver").toFile()
        val data = app.assets.open("data.json").bufferedReader().use { it.readText() }
        // Only the current language's name is changed, so reading "Sianki" afterwards shows that
        // the new data was stored.
        File(folder, "data.json").writeText(data.replace(placeNames.getValue(language), "Sianki"))

        val server = DataServer(folder).start()
        // Sends plain HTTP through the local server as a proxy, so calls to the configured base
        // URL reach it. The finally block clears both properties so that later tests are
        // unaffected.
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", server.port.toString())
        try {
            val retrofit = createDefaultRetrofit(TreespotDatabaseManager.baseUrl, app)
            assertTrue(TreespotDatabaseManager.updateFromApi({}, retrofit))
            assertEquals("Sianki", placeName())
            // The saved update time now equals the server's, so nothing is downloaded again
            assertFalse(TreespotDatabaseManager.updateFromApi({}, retrofit))
        } finally {
            System.clearProperty("http.proxyHost")
            System.clearProperty("http.proxyPort")
            server.stop()
            folder.deleteRecursively()
        }
    }
}
