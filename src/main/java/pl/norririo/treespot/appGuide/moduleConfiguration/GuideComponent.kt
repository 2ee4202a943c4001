/*
 * Plugs the guide app into the framework as a singleton ApplicationComponent. It supplies a single
 * GuideModule, builds the database configuration and hands it to TreespotDatabaseManager, asks
 * that same manager to create the database, and assembles the background and service tasks.
 * Start-up tasks do nothing here, and global listeners fall back to the interface's default
 * behaviour.
 */
package pl.norririo.treespot.appGuide.moduleConfiguration

import android.app.Application
import android.os.Bundle
import kotlinx.coroutines.CoroutineScope
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core_database.databaseManager.DatabaseManagerInitializator
import pl.norririo.framework.core_database.main.DatabaseConfiguration
import pl.norririo.framework.core_treespot_framework.component.ApplicationComponent
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.tasks.CoreTreespotServiceTaskProvider
import pl.norririo.framework.guide.backgroundTasks.DownloadColorBackgroundTask
import pl.norririo.framework.guide.backgroundTasks.GuideTaskProvider
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.interferer.PlannerInterferer

object GuideComponent : ApplicationComponent {

    override val modules = listOf(GuideModule())

    /**
     * Takes no start-up action, and the bundle is ignored.
     */
    override fun initStartTasks(bundle: Bundle) {

    }

    override fun initializeGlobalListeners(scope: CoroutineScope) {
        super.initializeGlobalListeners(scope)
    }

    override suspend fun onDatabaseCreation() {

        TreespotDatabaseManager.createDatabase()

    }

    /**
     * The base URL comes from TreespotApplication.baseUrl and not from the url parameter.
     */
    override fun onDatabaseManagerCreation(application: Application, url: String) {

        // There is one configuration, with database version 43 and PlannerInterferer as its only
        // interferer.
        val databaseConfiguration = DatabaseConfiguration(
            databaseVersion = 43,
            baseUrl = TreespotApplication.baseUrl,
            databaseInterferers = mutableListOf(PlannerInterferer)
        )

        val databaseManagerInitializator = DatabaseManagerInitializator(application, listOf(databaseConfiguration))

        TreespotDatabaseManager.initialize(databaseManagerInitializator)
    }

    /**
     * A new GuideTaskProvider is built on each call.
     */
    override fun getBackgroundTasks(extras: Bundle): List<BackgroundTask> {


        // Provider tasks come first (the offline map's task built from the extras); a single
        // DownloadColorBackgroundTask is appended last.
        return GuideTaskProvider().let { it.tasks + it.getDownloadMapTask(extras) } + DownloadColorBackgroundTask()
    }

    /**
     * Each call returns a new provider bound to the given preferences.
     */
    override fun getServiceTaskProvider(preferences: SynchronizationPreferences): CoreTreespotServiceTaskProvider {

        return GuideServiceTaskProvider(preferences)
    }
}
