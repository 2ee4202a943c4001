package pl.norririo.framework.treespot_audioguide_framework

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.KoinComponent
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pl.norririo.framework.core_database.configuration.AbstractDatabaseSettings
import pl.norririo.framework.core_database.configuration.AbstractRouterSettings
import pl.norririo.framework.core_database.configuration.RouterType
import pl.norririo.framework.core_database.databaseManager.DatabaseManagerInitializator
import pl.norririo.framework.core_database.main.DatabaseConfiguration
import pl.norririo.framework.core_treespot_framework.configuration.AbstractApplicationSettings
import pl.norririo.framework.core_treespot_framework.configuration.CoreInflater
import pl.norririo.framework.core_treespot_framework.configuration.CoreTreespotModule
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.file.TreespotFileSettings
import pl.norririo.framework.core_treespot_framework.util.AudioMarkerIcon
import pl.norririo.framework.guide.router.ControlledRouterImpl
import pl.norririo.framework.treespot_audioguide_framework.backgroundTasks.LoadAudioFromCategoriesTask
import pl.norririo.framework.treespot_audioguide_framework.service.AudioGuideStreamingViewModel
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.interferer.PlannerInterferer
import pl.norririo.library.audio_manager_library.AudioGuideDatabaseModule
import pl.norririo.library.audio_manager_library.manager.AudioguideManager
import pl.norririo.library.audio_manager_library.service.AudioGuideLocationService
import pl.norririo.library.audio_manager_library.service.AudioGuidePreferences
import pl.norririo.library.audio_manager_library.service.AudioguideMode
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.coretreespotbridge.settings.BaseWebViewSettings

@RunWith(RobolectricTestRunner::class)
@Config(application = AudioGuideTest.GuideApplication::class)
class AudioGuideTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun buildsTheAudioTripsFromTheCategoriesAndVisitsAPlaceWhenTheLocationEntersItsRadius() {
        val configuration = DatabaseConfiguration(
            databaseVersion = 43,
            baseUrl = "http://guide-data.example/",
            databaseInterferers = mutableListOf(PlannerInterferer)
        )
        TreespotDatabaseManager.initialize(DatabaseManagerInitializator(RuntimeEnvironment.getApplication(), listOf(configuration)))
        TreespotDatabaseManager.createDatabase()
        val manager = object : KoinComponent {}.getKoin().get<AudioguideManager>()

        // As AudioGuideComponent runs it at start
        runBlocking { LoadAudioFromCategoriesTask(listOf(22, 24)).doExecute({}, {}) }
        val places = manager.audioTripRepository.getAudioPlaces(22)
        assertTrue(places.isNotEmpty())
        assertTrue(manager.audioTripRepository.getAudioPlaces(24).isNotEmpty())
        assertEquals((1..places.size).toList(), places.map { it.position })
        assertTrue(places.all { it.uri!!.matches(Regex(".*/media/get/[0-9]+")) })
        assertEquals(24, AudioGuidePreferences.activeTripId)

        // The audio guide screen on trip 22
        AudioGuidePreferences.activeTripId = 22
        val streamingViewModel = AudioGuideStreamingViewModel(manager)
        streamingViewModel.load(22)
        val application = RuntimeEnvironment.getApplication()
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locationManager = application.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setLocationEnabled(true)
        Robolectric.buildService(
            AudioGuideLocationService::class.java,
            Intent().putExtra("audioguide_mode", AudioguideMode.WITH_ORDER.name)
        ).create().startCommand(0, 1)
        idle()

        val first = places.first()
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = first.latitude!!
            longitude = first.longitude!! + 0.0001
            accuracy = 5f
            time = System.currentTimeMillis()
        })
        var visited = listOf<Int>()
        var current: Int? = null
        val next = places.getOrNull(1)?.itemId
        for (i in 0 until 100) {
            idle()
            visited = manager.visitedPlacesRepository.getVisitedPlaces(22).map { it.itemId }
            current = manager.currentPlacesRepository.getCurrentPlace(22)?.itemId
            // the visit and the move to the next place are saved one after the other, off the main thread
            if (visited.isNotEmpty() && (next == null || current == next)) break
            Thread.sleep(50)
        }
        assertEquals(listOf(first.itemId), visited)
        if (next != null) {
            assertEquals(next, current)
        }
    }

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The app's framework set-up: Koin with the framework's module, the offline file folders and
     * the router.
     */
    class GuideApplication : TreespotApplication("http://guide-data.example/") {
        override val currentControlledRouter = ControlledRouterImpl()
        override val appFileSettings = TreespotFileSettings
        override val appSettings = object : AbstractApplicationSettings() {
            override val webViewSettings = object : BaseWebViewSettings() {
                override val WEB_VIEW_FONT = "Rubik_regular"
                override val WEB_VIEW_FONT_PATH = "file:///android_res/font/rubik_regular.ttf"
                override val WEB_VIEW_FONT_SIZE = "14px"
            }
            override val databaseSettings = object : AbstractDatabaseSettings() {
                override val routerSettings = object : AbstractRouterSettings() {
                    override val defaultTripWidth = 1.5f
                    override val defaultColorParamsJson = "[]"
                    override val routerType = RouterType.NAVIGATION
                    override val segmentColorParamId = 1
                }
                override val multimediaRoleEnabled = false
                override val publicAppEnabled = true
                override val multimediaContentEnabled = true
                override val itemWeightEnabled = true
                override val multimediaTranslationEnabled = true
                override val multimediaDataEnabled = true
                override val createdByUserIdEnabled = false
                override val questCreatedByUserIdEnabled = false
                override val questGameAreaEnabled = false
                override val cssClassEnabled = true
                override val reversedDurationEnabled = false
                override val sundayOpenedEnabled = false
            }
            override val baseCameraUpdateIngredients = LatLng(49.0175, 22.8143) to 12f
            override val placeHolderDrawable = android.R.drawable.ic_menu_gallery
            override val menuDefaultDirection = 0
            override val audioMarkerIcon = AudioMarkerIcon.Icon(android.R.drawable.ic_media_play)
            override val photoSize = ImageSize.LARGE
        }

        override fun getCoreInflaterProvider(context: Context) = CoreInflater(context)

        override fun initKoin() = listOf(
            CoreTreespotModule(),
            AudioGuideDatabaseModule(),
            module { single { AudioguideManager(get(), get(), get()) } }
        )
    }
}
