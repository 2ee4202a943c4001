/*
 * Registers the audio guide as an application component: it gives the Koin modules, the service
 * task provider built from synchronization preferences, and one background task that loads audio
 * for two categories taken from application preferences.
 */
package pl.norririo.treespot.application_audioguide.moduleConfiguration

import android.os.Bundle

import org.koin.core.module.Module

import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core_treespot_framework.component.ApplicationComponent
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.tasks.CoreTreespotServiceTaskProvider
import pl.norririo.framework.treespot_audioguide_framework.backgroundTasks.AudioGuideTaskProvider
import pl.norririo.library.audio_manager_library.AudioGuideDatabaseModule
import pl.norririo.treespot.application_core.ApplicationPreferences

object AudioGuideComponent : ApplicationComponent {

    override fun getBackgroundTasks(extras: Bundle): List<BackgroundTask> {
        // Both ids are read anew on each call, so preference changes apply to the next task list,
        // always ordered category 1 then category 2.
        val categoriesId = listOf(ApplicationPreferences.audioGuideCategory1, ApplicationPreferences.audioGuideCategory2)

        return listOf(AudioGuideTaskProvider()
                .getLoadAudioFromCategoriesTask(categoriesId))
    }

    /**
     * Built once when the object is initialised, with AudioGuideModule listed before
     * AudioGuideDatabaseModule.
     */
    override val modules: List<Module> = listOf(
            AudioGuideModule.invoke(),
            AudioGuideDatabaseModule.invoke())


    /**
     * Left empty, so this component schedules nothing at start.
     */
    override fun initStartTasks(bundle: Bundle) {
    }

    /**
     * Each call creates a new provider bound to the given preferences.
     */
    override fun getServiceTaskProvider(preferences: SynchronizationPreferences): CoreTreespotServiceTaskProvider =
            AudioGuideServiceTaskProvider(preferences)
}
