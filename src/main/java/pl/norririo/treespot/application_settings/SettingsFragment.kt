/*
 * Builds the settings screen by connecting one database view model and four offline-data view
 * models (photos, maps, panoramas, audio) to their views. Each model's state and one-shot effects
 * are observed before the model is started. Database state goes through a binder that switches
 * between loading, error and info panels. Effects that ask for synchronization are packed into one
 * Bundle and handed to the background task executor. The screen also binds the Wi-Fi-only switch
 * to synchronization preferences, shows the app version, and changes language by popping and
 * re-opening the settings destination.
 */
package pl.norririo.treespot.application_settings

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.transition.TransitionManager
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import pl.norririo.framework.core.extensions.putServiceTask
import pl.norririo.framework.core.init.Core
import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core_database.language.LanguageManager
import pl.norririo.framework.core_treespot_framework.backgroundTask.BackgroundTaskExecutor
import pl.norririo.framework.core_treespot_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.file.FileType
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.settings.viewModel.database.LoadingType
import pl.norririo.framework.core_treespot_framework.settings.viewModel.database.SettingsDatabaseViewEffect
import pl.norririo.framework.core_treespot_framework.settings.viewModel.database.SettingsDatabaseViewModel
import pl.norririo.framework.core_treespot_framework.settings.viewModel.database.SettingsViewState
import pl.norririo.framework.core_treespot_framework.settings.viewModel.offlineData.OfflineDataViewEffect
import pl.norririo.library.android_utils_library.lazyFragment
import pl.norririo.library.android_utils_library.ParentActivityDelegate
import pl.norririo.library.mvvm.architecture.liveData.observeEvent
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.application_core.app.AppNavigationProvider
import pl.norririo.treespot.application_settings.binder.DatabaseViewBinder
import pl.norririo.treespot.application_settings.map_area.MapAreaScreen
import pl.norririo.treespot.application_settings.moduleConfiguration.SettingsSettings
import pl.norririo.treespot.application_settings.view.OfflineAudioDataView
import pl.norririo.treespot.application_settings.view.OfflineMapDataView
import pl.norririo.treespot.application_settings.view.OfflinePanoramaDataView
import pl.norririo.treespot.application_settings.view.OfflinePhotosDataView
import pl.norririo.treespot.application_settings.viewModels.OfflineAudioViewModel
import pl.norririo.treespot.application_settings.viewModels.OfflineMapViewModel
import pl.norririo.treespot.application_settings.viewModels.OfflinePanoramasViewModel
import pl.norririo.treespot.application_settings.viewModels.OfflinePhotosViewModel
import pl.norririo.treespot.application_settings.R

class SettingsFragment : ArgumentProcessorFragment() {

    @LayoutRes
    override val layoutId = R.layout.fragment_new_settings

    private val synchronizationPreferences: SynchronizationPreferences by inject()

    /**
     * These models are obtained with Koin's sharedViewModel, so they belong to the host activity
     * and outlive this fragment. A settings instance re-created after a language change reattaches
     * to the same models and their state.
     */
    private val databaseViewModel: SettingsDatabaseViewModel by sharedViewModel()
    private val offlinePhotosDataViewModel: OfflinePhotosViewModel by sharedViewModel()
    private val offlineMapsDataViewModel: OfflineMapViewModel by sharedViewModel()
    private val offlinePanoramasViewModel: OfflinePanoramasViewModel by sharedViewModel()
    private val offlineAudioDataViewModel: OfflineAudioViewModel by sharedViewModel()

    /**
     * Built on first use with view!!, so nothing may touch the binder before the fragment has a
     * view. Its only callers run from an observer tied to viewLifecycleOwner.
     */
    private val databaseViewBinder: DatabaseViewBinder by lazyFragment {
        DatabaseViewBinder(view!!)
    }

    private val backgroundTaskExecutor: BackgroundTaskExecutor by inject()
    private val appNavigationProvider: AppNavigationProvider by ParentActivityDelegate()

    /**
     * Every observer here is bound to viewLifecycleOwner, so each one detaches when the view is
     * destroyed and is registered again for the next view.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        databaseViewModel.viewStateData.observeSkipNull(viewLifecycleOwner, ::onNewDatabaseResponse)

        requireView().findViewById<OfflinePhotosDataView>(R.id.offline_photos)
            .bindViewModel(offlinePhotosDataViewModel, viewLifecycleOwner)

        // The map, panorama and audio views also receive the file provider for their FileType. The
        // photos binding takes no provider.
        requireView().findViewById<OfflineMapDataView>(R.id.offline_maps)
            .bindViewModel(
                offlineMapsDataViewModel,
                viewLifecycleOwner,
                TreespotApplication.fileSettings.getFileProvider(FileType.MAP)
            )

        requireView().findViewById<OfflinePanoramaDataView>(R.id.offline_panoramas)
            .bindViewModel(
                offlinePanoramasViewModel,
                viewLifecycleOwner,
                TreespotApplication.fileSettings.getFileProvider(FileType.PANORAMA)
            )


        requireView().findViewById<OfflineAudioDataView>(R.id.offline_audio)
            .bindViewModel(
                offlineAudioDataViewModel,
                viewLifecycleOwner,
                TreespotApplication.fileSettings.getFileProvider(FileType.AUDIO)
            )

        // The database model has its own effect handler because its effect type differs. All four
        // offline models share onNewOfflineDataViewEffect.
        databaseViewModel.viewEffectData.observeEvent(
            viewLifecycleOwner,
            ::onNewSettingsDatabaseViewEffect
        )

        offlinePhotosDataViewModel.viewEffectData.observeEvent(
            viewLifecycleOwner,
            ::onNewOfflineDataViewEffect
        )

        offlineMapsDataViewModel.viewEffectData.observeEvent(
            viewLifecycleOwner,
            ::onNewOfflineDataViewEffect
        )

        offlinePanoramasViewModel.viewEffectData.observeEvent(
            viewLifecycleOwner,
            ::onNewOfflineDataViewEffect
        )

        offlineAudioDataViewModel.viewEffectData.observeEvent(
            viewLifecycleOwner,
            ::onNewOfflineDataViewEffect
        )

        // Starting comes only after every state and effect observer above has been attached.
        databaseViewModel.start()
        offlinePhotosDataViewModel.start()
        offlineMapsDataViewModel.start()
        offlinePanoramasViewModel.start()
        offlineAudioDataViewModel.start()

        // The switch is seeded from preferences before its listener is set below. Setting
        // isChecked here therefore does not write the same value straight back.
        requireView().findViewById<Switch>(R.id.over_wifi).apply {
            isChecked = synchronizationPreferences.synchronizeOverWifiOnly()
        }

        prepareApplicationVersion(Core.APP_VERSION)

        // The nullable lookups and safe calls mean a layout without these views just leaves the
        // taps unwired, without crashing.
        requireView().findViewById<TextView?>(R.id.about_app)?.onClick(::navigateToAboutApp)
        requireView().findViewById<TextView?>(R.id.policy_privacy)?.onClick(::navigateToPolicyPrivacy)

        requireView().findViewById<Switch>(R.id.over_wifi)
            .setOnCheckedChangeListener { _, isChecked ->
                synchronizationPreferences.putSynchronizeOverWifi(isChecked)
            }


        // The cast throws if the fragment is detached or its host is not an AppCompatActivity.
        val languageManager = LanguageManager((activity as AppCompatActivity))

        // Each flag stores its language code and then rebuilds the screen. A tap on the already
        // active language still rebuilds it.
        requireView().findViewById<ImageView?>(R.id.language_pl)?.onClick {
            languageManager.setLanguage(context, "pl")
            recreateFragment()

        }
        requireView().findViewById<ImageView?>(R.id.language_en)?.onClick {
            languageManager.setLanguage(context, "en")
            recreateFragment()
        }
        requireView().findViewById<ImageView?>(R.id.language_sk)?.onClick {
            languageManager.setLanguage(context, "sk")
            recreateFragment()
        }

    }

    private fun navigateToPolicyPrivacy(view: View) {
        appNavigationProvider.appNavigation.openPolicyPrivacy()
    }

    private fun navigateToAboutApp(view: View) {
        appNavigationProvider.appNavigation.openAboutApp()
    }

    // Reopens the settings screen so that a newly chosen language is applied
    private fun recreateFragment() {

        // The current entry is popped before navigating, so repeated language changes never stack
        // several settings screens on the back stack.
        findNavController().popBackStack()

        val options = NavOptions.Builder()
            .setEnterAnim(R.anim.slide_in_bottom)
            .setExitAnim(R.anim.slide_out_bottom)
            .setPopEnterAnim(R.anim.slide_in_bottom)
            .setPopExitAnim(R.anim.slide_out_bottom)
            .build()

        findNavController().navigate(R.id.feature_settings, null, options)

    }

    private fun onNewDatabaseResponse(viewState: SettingsViewState) {

        // Starts an automatic transition on the root, so the visibility changes the binder makes
        // next are animated.
        TransitionManager.beginDelayedTransition(requireView().findViewById<ConstraintLayout>(R.id.root))

        // Loading wins over error, and error wins over info. For example, a state with a non-NONE
        // loadingType and showError true shows loading and hides the error.
        if (viewState.loadingType != LoadingType.NONE) {

            databaseViewBinder.hideError()
            databaseViewBinder.showLoading(viewState.loadingType)

        } else {

            if (viewState.showError) {
                databaseViewBinder.hideLoading()
                // The retry action on the error panel asks the view model to check the update time
                // again.
                databaseViewBinder.showError(viewState.errorMessage) {
                    databaseViewModel.checkUpdateTime()
                }
            } else {
                databaseViewBinder.hideLoading()
                databaseViewBinder.hideError()
                // The up-to-date flag and last update time fill the info panel. Its action
                // forwards to onUpdateDatabaseClicked.
                databaseViewBinder.showDbInfo(viewState.isDatabaseUpToDate, viewState.lastUpdateTime) {
                    databaseViewModel.onUpdateDatabaseClicked()
                }
            }
        }

    }

    /**
     * Synchronize is the only case handled here. Any other effect kind falls through without doing
     * anything.
     */
    private fun onNewSettingsDatabaseViewEffect(settingsDatabaseViewEffect: SettingsDatabaseViewEffect) {
        when (settingsDatabaseViewEffect) {
            is SettingsDatabaseViewEffect.Synchronize -> startBgService(settingsDatabaseViewEffect.tasks)
        }
    }

    /**
     * Synchronize is matched by type because it carries tasks. NoInternetError and MapCreator are
     * matched by equality as single values. Any other effect is ignored.
     */
    private fun onNewOfflineDataViewEffect(offlineDataViewEffect: OfflineDataViewEffect) {
        if (offlineDataViewEffect is OfflineDataViewEffect.Synchronize) {
            startBgService(offlineDataViewEffect.tasks)
        } else if (offlineDataViewEffect == OfflineDataViewEffect.NoInternetError) {
            Toast.makeText(context, R.string.no_internet_connection, Toast.LENGTH_LONG).show()
        } else if (offlineDataViewEffect == OfflineDataViewEffect.MapCreator) {
            // Opens the map area picker on the activity, limited to the offline zoom range from
            // SettingsSettings.
            MapAreaScreen(
                SettingsSettings.minOfflineMapsZoom,
                SettingsSettings.maxOfflineMapsZoom
            ).start(requireActivity())
        }
    }

    /**
     * The label is joined to the version with a colon. For example, a version of 1.4 shows as the
     * application_version string followed by ": 1.4".
     */
    private fun prepareApplicationVersion(version: String) {

        requireView().findViewById<TextView>(R.id.application_version).apply {
            text = getString(R.string.application_version) + ": " + version
        }
    }

    /**
     * Each pair's ServiceTask and Int are written into one shared Bundle through putServiceTask.
     * The executor receives that Bundle once, with all tasks together. An empty list still runs
     * the executor with an empty Bundle.
     */
    private fun startBgService(tasks: List<Pair<ServiceTask, Int>>) {
        Bundle().apply {
            tasks.forEach {
                putServiceTask(it.first, it.second)
            }
        }.also {
            backgroundTaskExecutor.execute(it)
        }
    }

}
