/*
 * Starts the Android application. Before the framework's own startup it registers four feature
 * components into a shared list and sets the app id, the version and the data URL. The overridden
 * hooks (initKoin, createDatabases, initializeDatabaseManagers) each do the base work first and
 * then fan out to every registered component in registration order. After startup it turns on
 * crash reporting in non-develop builds or WebView debugging in develop builds, then starts the
 * review tracker.
 */
package pl.norririo.treespot.dolinaGornegoSanu

import android.content.Context
import android.webkit.WebView

import com.google.firebase.crashlytics.FirebaseCrashlytics

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.koin.core.module.Module

import pl.norririo.framework.core.init.Core
import pl.norririo.framework.core_treespot_framework.component.ApplicationComponent
import pl.norririo.framework.core_treespot_framework.component.ApplicationComponents
import pl.norririo.framework.core_treespot_framework.configuration.AbstractApplicationSettings
import pl.norririo.framework.core_treespot_framework.configuration.CoreInflater
import pl.norririo.framework.core_treespot_framework.configuration.CoreTreespotModule
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.file.FileSettings
import pl.norririo.framework.core_treespot_framework.file.TreespotFileSettings
import pl.norririo.framework.core_treespot_framework.router.base.ControlledRouter
import pl.norririo.framework.guide.router.ControlledRouterImpl
import pl.norririo.library.android_utils_library.isDevelop
import pl.norririo.library.appReviewLibrary.initialization.AppReviewConfiguration
import pl.norririo.library.appReviewLibrary.initialization.HappySessionConfig
import pl.norririo.library.appReviewUiLibrary.initialization.AppReviewUiModule
import pl.norririo.library.old_photo_library.OldPhotoModule
import pl.norririo.treespot.appCategories.moduleConfiguration.CategoriesComponent
import pl.norririo.treespot.appGuide.moduleConfiguration.GuideComponent
import pl.norririo.treespot.application_audioguide.moduleConfiguration.AudioGuideComponent
import pl.norririo.treespot.application_core.settings.ApplicationSettings
import pl.norririo.treespot.application_settings.SettingsModule
import pl.norririo.treespot.dolinaGornegoSanu.service.ServiceModule
import pl.norririo.treespot.dolinaGornegoSanu.weather.WeatherModule
import pl.norririo.treespot.navFrameworkRepository.AppNavRepositoryModule
import pl.norririo.treespot.search.installSearchResultsSerialModule
import pl.norririo.treespot.trailNetworkMap.moduleConfiguration.TrailNetworkMapComponent
import kotlin.time.days

/**
 * The same data URL is passed here, set as baseUrl in onCreate and handed to each component in
 * initializeDatabaseManagers; change all three together.
 */
class App : TreespotApplication("http://guide-data.example/") {

    /**
     * Holds state shared across the process, so hooks that have no reference to the App instance
     * can still reach the registered components.
     */
    companion object {
        /**
         * Assigned once in onCreate and read by each of the three overridden hooks below.
         */
        lateinit var components: List<ApplicationComponent>
    }

    /**
     * Created once for each App instance and returned on every read.
     */
    override val currentControlledRouter: ControlledRouter = ControlledRouterImpl()

    /**
     * Builds a new CoreInflater on each call, bound to the context that was passed in.
     */
    override fun getCoreInflaterProvider(context: Context) = CoreInflater(context)

    override fun onCreate() {
        // The id and version must be set before the review configuration below, because it reads
        // both from Core.
        Core.APP_ID = "pl.norririo.treespot.dolinaGornegoSanu"
        Core.APP_VERSION = "1.0.6"
        // This must run before super.onCreate(): initKoin, createDatabases and
        // initializeDatabaseManagers read the lateinit components, and reading it before assignment
        // throws.
        components = ApplicationComponents.register(GuideComponent, AudioGuideComponent, TrailNetworkMapComponent, CategoriesComponent).closeRegistration()
        TreespotApplication.baseUrl = "http://guide-data.example/"

        super.onCreate()
        installSearchResultsSerialModule()
        // The branch uses the library's isDevelop, while the collection switch uses the
        // application's isDevelop. Develop builds skip crash collection and make WebView contents
        // debuggable instead.
        if (!isDevelop) {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(!TreespotApplication.application.isDevelop)
        } else {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        // Enables review logging only in develop builds. The happy-session settings use a target
        // of 2 and an offset of 2 days.
        AppReviewConfiguration(
            url = "https://reviews.example:8443/review/",
            applicationId = Core.APP_ID,
            applicationVersion = Core.APP_VERSION,
            enableLogging = isDevelop
        ).initializeFactory(
            HappySessionConfig(
                addsToDoTarget = 2,
                plusDays = 2.days
            )
        ).create().run {
            // applicationStarted runs in a GlobalScope coroutine, so onCreate returns without
            // waiting for it. The coroutine is not tied to any lifecycle.
            GlobalScope.launch {
                applicationStarted()
            }
        }
    }

    /**
     * A suspend function: the base databases are created first, then each component's hook runs in
     * registration order.
     */
    override suspend fun createDatabases() {
        super.createDatabases()
        components.forEach { it.onDatabaseCreation() }
    }

    override fun initializeDatabaseManagers() {
        super.initializeDatabaseManagers()
        // Each component gets this application and the same data URL that is used in the
        // constructor and for baseUrl.
        components.forEach { it.onDatabaseManagerCreation(this, "http://guide-data.example/") }
    }

    /**
     * Returns the eight app-level modules followed by every component's modules, flattened in
     * registration order.
     */
    override fun initKoin(): List<Module> {
        val modulesFromComponents = mutableListOf<Module>()
        components.forEach { component ->
            modulesFromComponents.addAll(component.modules)
        }
        return listOf(
            AppModule(),
            SettingsModule(),
            ServiceModule(),
            AppNavRepositoryModule(),
            AppReviewUiModule(),
            CoreTreespotModule(),
            OldPhotoModule(),
            WeatherModule()
        ) + modulesFromComponents
    }

    /**
     * The getter returns the ApplicationSettings object on every access.
     */
    override val appSettings: AbstractApplicationSettings
        get() = ApplicationSettings

    override val appFileSettings: FileSettings
        get() = TreespotFileSettings

}
