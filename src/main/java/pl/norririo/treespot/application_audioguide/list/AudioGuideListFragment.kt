/*
 * Shows the active trip's audio guide as a list. Once the view state is restored it builds a fresh
 * adapter, attaches it, observes the shared view model and asks it to load the trip. Each view
 * state then switches between a progress indicator, an error or empty message, and the rows. Row
 * taps open place details or an audio dialog, and a row's action button asks the view model to
 * move to the next item.
 */
package pl.norririo.treespot.application_audioguide.list

import android.os.Bundle
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.wang.avi.AVLoadingIndicatorView

import pl.norririo.library.audio_manager_library.service.AudioGuidePreferences
import pl.norririo.library.android_utils_library.ParentActivityDelegate
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager
import pl.norririo.library.lists.recyclerView.system.DifferentialListAdapter
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.showView
import pl.norririo.treespot.application_audioguide.R
import pl.norririo.treespot.application_audioguide.dialog.AudioDialog
import pl.norririo.treespot.application_core.app.AppNavigation
import pl.norririo.treespot.application_core.app.AppNavigationProvider
import pl.norririo.treespot.coretreespotbridge.extensions.KoinViewModelFactory
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.framework.treespot_audioguide_framework.AudioGuideViewState

class AudioGuideListFragment : Fragment(R.layout.fragment_audio_guide_list) {

    // View model scoped to the audio guide navigation graph
    private val audioGuideViewModel by createViewModelLazy(AudioGuideViewModel::class, {
        // Using the navigation graph's store shares one view model across the graph's fragments
        // and keeps it while that graph is on the back stack.
        findNavController().getViewModelStoreOwner(R.id.feature_audio_guide).viewModelStore
    }, { KoinViewModelFactory(null, null) })

    /**
     * The navigation getter goes through this provider on each access and does not cache it.
     */
    private val appNavigationProvider: AppNavigationProvider by ParentActivityDelegate()
    private val navigation: AppNavigation get() = appNavigationProvider.appNavigation

    private lateinit var adapter: DifferentialListAdapter<AudioListView>
    /**
     * Lazy because requireContext needs an attached fragment. The first lambda moves the active
     * trip to its next item, and the second opens the audio dialog for the given id.
     */
    private val viewHolderManager: ViewHolderManager<AudioListView> by lazy {
        AudioGuideViewHolderManager(requireContext(),
                { audioGuideViewModel.moveToTheNextItem(AudioGuidePreferences.activeTripId) },
                { itemId -> showDialog(itemId) })
    }

    private fun createAdapter(): DifferentialListAdapter<AudioListView> {
        return DifferentialListAdapter(viewHolderManager, AudioGuideDiffCallback()).apply {
            // Source 1 opens the place details. Other and Visited rows both open the audio dialog. Any
            // other source value is ignored.
            setOnViewClicked { source, _, row ->
                when (source) {
                    1 -> {
                        navigation.openPlaceDetail(ItemId(row.itemId))
                    }
                    ViewType.Other.index -> {
                        showDialog(row.itemId)
                    }
                    ViewType.Visited.index -> {
                        showDialog(row.itemId)
                    }
                }
            }
        }
    }

    private fun showDialog(itemId: Int) {
        AudioDialog.newInstance(itemId).show(childFragmentManager, "AUDIO_DIALOG")
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // A new adapter is made on every restore, so a recreated view never reuses the adapter of
        // an earlier view.
        adapter = createAdapter()
        requireView().findViewById<RecyclerView>(R.id.audio_items_list).layoutManager =
                LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.audio_items_list).adapter = adapter

        // Bound to viewLifecycleOwner, so the observer is removed with the view and a restored
        // view registers a new one.
        audioGuideViewModel.viewStateData.observeSkipNull(viewLifecycleOwner) {
            onNewAudioGuideResponse(it)
        }
        // Loading runs again on every restore, using the trip id read at that moment.
        audioGuideViewModel.load(AudioGuidePreferences.activeTripId)
    }

    private fun onNewAudioGuideResponse(audioGuideViewState: AudioGuideViewState<AudioListView>) {
        when {
            // Loading is checked first, so a state with both isLoading and showError set shows the
            // progress indicator.
            audioGuideViewState.isLoading -> {
                requireView().findViewById<AVLoadingIndicatorView>(R.id.progress).showView()
                requireView().findViewById<TextView>(R.id.info_text).hideView()
            }
            audioGuideViewState.showError -> {
                // This branch leaves any earlier rows in the adapter.
                requireView().findViewById<AVLoadingIndicatorView>(R.id.progress).hideView()
                requireView().findViewById<TextView>(R.id.info_text).apply {
                    showView()
                    requireView().findViewById<TextView>(R.id.info_text).text = getString(R.string.error_occurred)
                    // error message
                }
            }
            else -> {
                requireView().findViewById<AVLoadingIndicatorView>(R.id.progress).hideView()
                if (audioGuideViewState.content.isEmpty()) {
                    // Rows of an earlier load go, so only the message shows.
                    adapter.submitList(mutableListOf())
                    requireView().findViewById<TextView>(R.id.info_text).apply {
                        showView()
                        requireView().findViewById<TextView>(R.id.info_text).text = getString(R.string.audioguide_is_empty)
                        // info text - no data
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.info_text).hideView()
                    // A copy is submitted, so later changes to the state's list do not change what
                    // the differ holds.
                    adapter.submitList(audioGuideViewState.content.toMutableList())
                }
            }
        }
    }
}
