/*
 * Hosts the audio guide screen. On creation it stores the active trip id; on view restore it
 * starts the location service, routes new-audio events to a confirmation or playback dialog, loads
 * the trip's streaming state and shows the trip description. Child dialogs get their callbacks in
 * onAttachFragment: reset stops playback and clears history and state, while a confirmed new audio
 * closes open audio dialogs and opens the saved item. Destroying either kind of audio dialog
 * resets streaming state, and the location service stops only in onDestroy.
 */
package pl.norririo.treespot.application_audioguide

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.fragment.findNavController
import github.com.coneey.rxaudiomanager.MediaManagerFactory
import github.com.coneey.rxaudiomanager.simpleMediaManager.MediaState
import pl.norririo.framework.core_treespot_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.framework.core_treespot_framework.extensions.getId
import pl.norririo.framework.treespot_audioguide_framework.dialog.NewAudioDialog
import pl.norririo.framework.treespot_audioguide_framework.service.AudioGuideStreamingViewModel
import pl.norririo.library.audio_manager_library.service.AudioGuideLocationService
import pl.norririo.library.audio_manager_library.service.AudioGuidePreferences
import pl.norririo.library.mvvm.architecture.liveData.observeEvent
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.application_audioguide.dialog.AudioDialog
import pl.norririo.treespot.application_audioguide.map.AudioGuideMapViewModel
import pl.norririo.treespot.application_audioguide.moduleConfiguration.AudioGuideSettings
import pl.norririo.treespot.application_core.ApplicationPreferences
import pl.norririo.treespot.coretreespotbridge.extensions.KoinViewModelFactory

class AudioguideFragment : ArgumentProcessorFragment() {

    override val layoutId: Int = R.layout.fragment_audioguide

    // View models are scoped to the audio guide navigation graph
    private val audioGuideStreamingViewModel by createViewModelLazy(
        AudioGuideStreamingViewModel::class,
        { findNavController().getViewModelStoreOwner(R.id.feature_audio_guide).viewModelStore },
        { KoinViewModelFactory(null, null) }
    )
    private val audioGuideViewModel by createViewModelLazy(
        AudioGuideMapViewModel::class,
        { findNavController().getViewModelStoreOwner(R.id.feature_audio_guide).viewModelStore },
        { KoinViewModelFactory(null, null) }
    )
    /**
     * Created lazily because requireContext works only once the fragment is attached.
     */
    private val mediaManager by lazy { MediaManagerFactory.getMediaManager(requireContext()) }
    /**
     * Item id from the last new-audio effect that arrived during playback; playNewAudio reads it
     * later. It is 0 until such an effect arrives.
     */
    private var newAudioItemId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A trip id from the arguments wins; with no arguments or no id, the first audio guide
        // category from application preferences is used.
        AudioGuidePreferences.activeTripId = arguments?.getId() ?: ApplicationPreferences.audioGuideCategory1
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        AudioGuideLocationService.startService(
            requireActivity(),
            AudioGuideSettings.audioGuideOrderType
        )

        audioGuideStreamingViewModel.newAudioEffect.observeEvent(this) { effect ->
            // While another recording plays, the user is asked first
            if (mediaManager.observeState().blockingFirst() == MediaState.PLAYING) {
                // Saved here because NewAudioDialog is created without the item id.
                newAudioItemId = effect.itemId
                NewAudioDialog().show(childFragmentManager, "NEW_AUDIO_DIALOG")
            } else {
                AudioDialog.newInstance(effect.itemId).show(childFragmentManager, "AUDIO_DIALOG")
            }
        }
        requireView().findViewById<View>(R.id.reset_audioguide).onClick {
            ResetDialog().show(childFragmentManager, "RESET_DIALOG")
        }

        // Uses the trip id set in onCreate.
        audioGuideStreamingViewModel.load(AudioGuidePreferences.activeTripId)

        // Null trips are skipped; each non-null trip writes its description into the description
        // view.
        audioGuideViewModel.tripLiveData.observeSkipNull(viewLifecycleOwner) {
            it.description.loadToTextView(
                requireView().findViewById<AppCompatTextView>(R.id.description)
            )
        }
    }

    /**
     * Callbacks are plain properties, so they are assigned whenever a child attaches; this way a
     * dialog re-created by the fragment manager gets them as well.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        if (childFragment is ResetDialog) {
            childFragment.resetAudioguide = {
                runCatching { mediaManager.stop() }
                audioGuideViewModel.resetAudioGuideHistory(AudioGuidePreferences.activeTripId)
                audioGuideStreamingViewModel.resetState()
            }
        } else if (childFragment is NewAudioDialog) {
            // Order matters: old audio dialogs, both direct children and those one level down, are
            // dismissed first, then listening restarts and the saved item's dialog opens.
            childFragment.playNewAudio = {
                // The dialog that played (opened here or by the list) makes way for the new one
                childFragmentManager.fragments.forEach { fragment ->
                    (fragment.childFragmentManager.fragments + fragment).filterIsInstance<AudioDialog>().forEach { it.dismiss() }
                }
                audioGuideStreamingViewModel.startListening()
                AudioDialog.newInstance(newAudioItemId).show(childFragmentManager, "AUDIO_DIALOG")
            }
        }
        // The next place is taken once the dialogs of this one are gone
        if (childFragment is AudioDialog || childFragment is NewAudioDialog) {
            // The observer sits on the child's own lifecycle, so resetState runs once for each
            // such dialog destroyed, including one destroyed for recreation.
            childFragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) audioGuideStreamingViewModel.resetState()
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the start in onViewStateRestored; destroying only the view leaves the service
        // running.
        AudioGuideLocationService.stopService(requireActivity())
    }
}
