/*
 * Builds the Koin module for the audio guide screens: one shared AudioguideManager and four view
 * model definitions, handed out through invoke(). Each get() is resolved by Koin from definitions
 * in the running graph.
 */
package pl.norririo.treespot.application_audioguide.moduleConfiguration

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import pl.norririo.framework.guide.converters.SimpleItemConverter
import pl.norririo.framework.guide.repository.ItemRepository
import pl.norririo.framework.treespot_audioguide_framework.service.AudioGuideStreamingViewModel
import pl.norririo.library.audio_manager_library.manager.AudioguideManager
import pl.norririo.treespot.application_audioguide.dialog.AudioDialogViewModel
import pl.norririo.treespot.application_audioguide.list.AudioGuideViewModel
import pl.norririo.treespot.application_audioguide.map.AudioGuideMapViewModel
import com.github.alvezo.coroutinePermission.CoroutinePermissions

object AudioGuideModule {

    private val module: org.koin.core.module.Module = module {
        // As a single, one AudioguideManager is created on first use and then shared by every view
        // model that asks for it.
        single { AudioguideManager(get(), get(), get()) }

        // Each new view model gets its own ItemRepository and SimpleItemConverter; repositories
        // are not shared between screens.
        viewModel { AudioGuideViewModel(get(), ItemRepository(SimpleItemConverter()), CoroutinePermissions.instance) }
        viewModel { AudioDialogViewModel(get(), ItemRepository(SimpleItemConverter())) }
        viewModel { AudioGuideMapViewModel(get(), get(), CoroutinePermissions.instance, get(), get()) }
        viewModel { AudioGuideStreamingViewModel(get()) }
    }

    /**
     * Returns the same module instance on every call.
     */
    operator fun invoke(): org.koin.core.module.Module = module
}
