/*
 * Contract each app feature implements: it supplies Koin modules, background tasks for given
 * extras and an optional service task provider, and may hook database creation, database manager
 * creation and global listener setup, which default to doing nothing.
 */
package pl.norririo.framework.core_treespot_framework.component

import android.app.Application
import android.os.Bundle
import kotlinx.coroutines.CoroutineScope
import org.koin.core.module.Module
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.tasks.CoreTreespotServiceTaskProvider

/**
 * A feature of the app: its Koin modules, its database set-up, its background tasks.
 */
interface ApplicationComponent {
    val modules: List<Module>

    fun initStartTasks(bundle: Bundle)

    suspend fun onDatabaseCreation() {}

    fun onDatabaseManagerCreation(application: Application, url: String) {}

    fun initializeGlobalListeners(scope: CoroutineScope) {}

    fun getBackgroundTasks(extras: Bundle): List<BackgroundTask>

    /**
     * Returning null means the component offers no service task provider.
     */
    fun getServiceTaskProvider(preferences: SynchronizationPreferences): CoreTreespotServiceTaskProvider?
}
