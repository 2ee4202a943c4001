package pl.norririo.framework.guide.backgroundTasks

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.NotificationCompat
import com.google.android.gms.maps.model.LatLng
import dataserver.DataServer
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import pl.norririo.framework.core.extensions.putServiceTask
import pl.norririo.framework.core.taskSystem.NotificationExecuteBackgroundTaskService
import pl.norririo.framework.core.taskSystem.TaskEmitter
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core_database.configuration.AbstractDatabaseSettings
import pl.norririo.framework.core_database.configuration.AbstractRouterSettings
import pl.norririo.framework.core_database.configuration.RouterType
import pl.norririo.framework.core_database.databaseManager.DatabaseManagerInitializator
import pl.norririo.framework.core_database.main.DatabaseConfiguration
import pl.norririo.framework.core_treespot_framework.configuration.AbstractApplicationSettings
import pl.norririo.framework.core_treespot_framework.configuration.CoreInflater
import pl.norririo.framework.core_treespot_framework.configuration.CoreTreespotModule
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.file.FileType
import pl.norririo.framework.core_treespot_framework.file.TreespotFileSettings
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.framework.core_treespot_framework.util.AudioMarkerIcon
import pl.norririo.framework.guide.router.ControlledRouterImpl
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.interferer.PlannerInterferer
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.coretreespotbridge.settings.BaseWebViewSettings
import java.io.File

/**
 * Robolectric builds GuideApplication as the app for each test here, so the settings and modules
 * the framework sees are the ones declared below.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = DownloadTaskServiceTest.GuideApplication::class)
class DownloadTaskServiceTest {

    @After
    fun tearDown() {
        // Koin is global to the JVM, and starting it again while a context is still running fails,
        // so every test has to leave it stopped.
        stopKoin()
    }

    @Test
    fun downloadsThePanoramasFromTheDataServerIntoThePanoramaFolder() {
        // The guide database from the assets, as GuideComponent builds it at start
        val configuration = DatabaseConfiguration(
            databaseVersion = 43,
            baseUrl = "http://guide-data.example/",
            databaseInterferers = mutableListOf(PlannerInterferer)
        )
        // The task under test works against this database, so it is created before the service
        // starts.
        TreespotDatabaseManager.initialize(DatabaseManagerInitializator(RuntimeEnvironment.getApplication(), listOf(configuration)))
        TreespotDatabaseManager.createDatabase()

        // The same folder both feeds the server and holds the bytes the assertions below expect.
        val files = File("stubs/dataserver/files")
        val server = DataServer(files).start()
        // These are the JVM's standard proxy properties: a client that uses the default proxy
        // choice sends each plain HTTP request, whatever its host, to the data server, which
        // stands in for guide-data.example.
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", server.port.toString())
        // The finally block clears the properties and stops the server even when an assertion or
        // the timeout fails, so later tests do not inherit the proxy.
        try {
            // UNDISPATCHED runs the block on this thread up to its first suspension, so the
            // collector is subscribed before the service starts; otherwise a state emitted before
            // subscription could be missed.
            val result = GlobalScope.async(Dispatchers.IO, CoroutineStart.UNDISPATCHED) {
                // && binds tighter than ||, so this takes the first ERROR of any task or the
                // FINISHED of the panorama task; FINISHED states of other tasks are skipped.
                TaskEmitter.BackgroundTaskEmitter.observe().first {
                    it is TaskServiceState.ERROR ||
                        it is TaskServiceState.FINISHED && it.task == TreespotTaskConstants.DOWNLOAD_PANORAMA_TASK
                }
            }
            // As the settings screen asks for the offline panoramas
            val extras = Bundle().putServiceTask(TreespotTaskConstants.DOWNLOAD_PANORAMA_TASK, 3)
            // create and startCommand(0, 1) drive the service through onCreate and onStartCommand,
            // with flags 0 and start id 1, as a start by the system would.
            Robolectric.buildService(TaskService::class.java, Intent().putExtras(extras)).create().startCommand(0, 1)

            // An ERROR state fails this assertion, and withTimeout throws if no matching state
            // arrives within 30 seconds.
            assertTrue(runBlocking { withTimeout(30_000) { result.await() } } is TaskServiceState.FINISHED)
            // Each server file media/get/<id>.png must reappear as <id>.jpg in the panorama folder
            // with identical bytes; a missing file fails on the !! instead.
            val panoramas = TreespotFileSettings.getFileProvider(FileType.PANORAMA)
            listOf(203, 223, 233).forEach { id ->
                assertArrayEquals(File(files, "media/get/$id.png").readBytes(), panoramas["$id.jpg"]!!.readBytes())
            }
        } finally {
            System.clearProperty("http.proxyHost")
            System.clearProperty("http.proxyPort")
            server.stop()
        }
    }

    /**
     * The app's background task service, with the guide's tasks.
     */
    class TaskService : NotificationExecuteBackgroundTaskService() {
        /**
         * Builds the notification for whatever channel id it is given, with a system download
         * icon, because Android rejects a notification that has no small icon.
         */
        override val notificationProvider = { channelId: String ->
            NotificationCompat.Builder(this, channelId).setSmallIcon(android.R.drawable.stat_sys_download)
        }
        override val UPDATE_NOTIFICATION_ID = 1
        override val channelName = "Aktualizacje"
        /**
         * The service reports to the same emitter the test observes; with a different emitter, the
         * wait above would always time out.
         */
        override val emitter: TaskEmitter = TaskEmitter.BackgroundTaskEmitter

        /**
         * The extras are ignored here: every start gets the task list of GuideTaskProvider.
         */
        override fun loadTaskList(extras: Bundle) = GuideTaskProvider().tasks
    }

    /**
     * The app's framework set-up: Koin with the framework's module, the offline file folders and
     * the router.
     */
    class GuideApplication : TreespotApplication("http://guide-data.example/") {
        /**
         * The router is created but never started by this test; the download does not wait for it.
         */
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

        /**
         * Only the framework's core module is loaded into Koin.
         */
        override fun initKoin() = listOf(CoreTreespotModule())
    }
}
