/*
 * Registers the trail network map feature as an application component that contributes only its
 * Koin dependency module, with no background tasks, no service task provider and no start-up work.
 */
package pl.norririo.treespot.trailNetworkMap.moduleConfiguration

import android.os.Bundle
import org.koin.core.module.Module
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core_treespot_framework.component.ApplicationComponent
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.tasks.CoreTreespotServiceTaskProvider

object TrailNetworkMapComponent : ApplicationComponent {
    override val modules: List<Module> = listOf(TrailNetworkMapModule())

    override fun getBackgroundTasks(extras: Bundle): List<BackgroundTask> = emptyList()

    /**
     * Null means this component adds no service task provider, whatever synchronization
     * preferences are passed in.
     */
    override fun getServiceTaskProvider(preferences: SynchronizationPreferences): CoreTreespotServiceTaskProvider? = null

    override fun initStartTasks(bundle: Bundle) {}
}
