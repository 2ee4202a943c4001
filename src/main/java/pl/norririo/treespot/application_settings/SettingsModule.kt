/*
 * Registers the settings screen's five view models in a single Koin module, which invoke() returns
 * so the caller can load it into Koin.
 */
package pl.norririo.treespot.application_settings

import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module
import pl.norririo.framework.core_treespot_framework.settings.viewModel.database.SettingsDatabaseViewModel
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.treespot.application_settings.viewModels.OfflineAudioViewModel
import pl.norririo.treespot.application_settings.viewModels.OfflineMapViewModel
import pl.norririo.treespot.application_settings.viewModels.OfflinePanoramasViewModel
import pl.norririo.treespot.application_settings.viewModels.OfflinePhotosViewModel

/**
 * The view models of the settings screen.
 */
object SettingsModule {
    private val settingsModule = module {
        // The database manager object is passed in directly, and get() resolves the remaining
        // constructor argument from Koin.
        viewModel { SettingsDatabaseViewModel(androidApplication(), TreespotDatabaseManager, get()) }
        // Each offline view model gets the application and a ServiceTaskProvider, which get()
        // resolves when the view model is created.
        viewModel { OfflinePhotosViewModel(androidApplication(), get()) }
        viewModel { OfflineMapViewModel(androidApplication(), get()) }
        viewModel { OfflinePanoramasViewModel(androidApplication(), get()) }
        viewModel { OfflineAudioViewModel(androidApplication(), get()) }
    }

    /**
     * Every call returns the same module instance.
     */
    operator fun invoke(): Module = settingsModule
}
