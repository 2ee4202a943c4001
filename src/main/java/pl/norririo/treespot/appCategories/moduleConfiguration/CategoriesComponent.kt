/*
 * Registers the categories feature as an application component. It supplies the feature's Koin
 * module and declares no background tasks, no start-up work and no service task provider.
 */
package pl.norririo.treespot.appCategories.moduleConfiguration

import android.app.Application
import android.os.Bundle
import org.koin.core.module.Module
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core_treespot_framework.component.ApplicationComponent
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.tasks.CoreTreespotServiceTaskProvider

object CategoriesComponent : ApplicationComponent {
    /**
     * The list is built once, when the object is first initialized; CategoriesModule() goes
     * through its invoke operator.
     */
    override val modules: List<Module> = listOf(CategoriesModule())

    override fun getBackgroundTasks(extras: Bundle): List<BackgroundTask> = listOf()

    override fun initStartTasks(bundle: Bundle) {
    }

    /**
     * Returns null, meaning this component has no service task provider.
     */
    override fun getServiceTaskProvider(preferences: SynchronizationPreferences): CoreTreespotServiceTaskProvider? = null
}
