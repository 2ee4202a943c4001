package pl.norririo.treespot.trailNetworkMap

import android.os.Looper
import java.time.Duration
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.KoinComponent
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.core.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pl.norririo.framework.core_database.databaseManager.DatabaseManagerInitializator
import pl.norririo.framework.core_database.main.DatabaseConfiguration
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.guide.router.RouterInitializationService
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.interferer.PlannerInterferer
import pl.norririo.library.latLngAlt.BaseLatLngAlt
import pl.norririo.treespot.coretreespotbridge.router.Router
import pl.norririo.treespot.navFrameworkRepository.GuideDataTestApplication
import pl.norririo.treespot.trailNetworkMap.cumulative.map.CumulativeMapViewModel
import pl.norririo.treespot.trailNetworkMap.cumulative.map.viewData.CumulativeMapViewEffect
import pl.norririo.treespot.trailNetworkMap.moduleConfiguration.TrailNetworkMapComponent

@RunWith(RobolectricTestRunner::class)
@Config(application = GuideDataTestApplication::class)
class CumulativeMapClickTest : KoinComponent {

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun idleUntil(condition: () -> Boolean) {
        repeat(400) {
            if (condition()) return
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        }
    }

    @Test
    fun aTapOnATrailListsTheTripsAlongItAndATapAwayFromTheTrailsIsAnEmptyPlace() {
        // The guide database from the assets and the router, as the app builds them at start;
        // the map's view models from the trail network map's component
        val configuration = DatabaseConfiguration(
            databaseVersion = 43,
            baseUrl = "http://guide-data.example/",
            databaseInterferers = mutableListOf(PlannerInterferer)
        )
        TreespotDatabaseManager.initialize(DatabaseManagerInitializator(RuntimeEnvironment.getApplication(), listOf(configuration)))
        TreespotDatabaseManager.createDatabase()
        RouterInitializationService.defaultStart()
        runBlocking { withTimeout(10_000) { TreespotApplication.controlledRouter.getStyledMap() } }
        var router: Router? = null
        TreespotApplication.controlledRouter.post { router = it }
        shadowOf(Looper.getMainLooper()).idle()
        loadKoinModules(TrailNetworkMapComponent.modules)

        val viewModel = get<CumulativeMapViewModel>()
        val effects = mutableListOf<CumulativeMapViewEffect>()
        viewModel.viewEffectData.observeForever { event -> event.consume()?.let { effects += it } }

        // A tap at zoom 15 a few metres off segment 1, which trips 8 and 13 go along
        viewModel.onMapClicked(BaseLatLngAlt(49.01527, 22.82018), 15f, router!!)
        idleUntil { effects.isNotEmpty() }
        val clicked = (effects.single() as CumulativeMapViewEffect.ShowClickedTrips).trips
        assertEquals(listOf(8, 13), clicked.trips.map { it.id.rawValue }.sorted())
        assertEquals(listOf("Audio guide: Sianki", "Trail around the valley"), clicked.trips.map { it.name }.sorted())
        assertEquals(49.01527, clicked.clickedPoint.latitude, 0.0)

        // At the end of segment 4 the reach depends on the zoom: at 15 (about 75 m) only trip 13's
        // segment 4, at 9 (about 5 km) also segment 3, 1.6 km away, which trip 9 goes along
        for ((zoom, trips) in listOf(15f to listOf(13), 9f to listOf(9, 13))) {
            effects.clear()
            viewModel.onMapClicked(BaseLatLngAlt(48.997, 22.893), zoom, router!!)
            idleUntil { effects.isNotEmpty() }
            assertEquals(trips, (effects.single() as CumulativeMapViewEffect.ShowClickedTrips).trips.trips.map { it.id.rawValue }.sorted())
        }

        // A tap far from every trail is a tap on an empty place
        effects.clear()
        viewModel.onMapClicked(BaseLatLngAlt(49.06, 22.75), 15f, router!!)
        idleUntil { effects.isNotEmpty() }
        assertTrue(effects.single() is CumulativeMapViewEffect.ClickedInMap)
    }
}
