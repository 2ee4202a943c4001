/*
 * A dialog that shows one place's category icon, name and address and plays its audio guide. The
 * item id comes from the fragment arguments and is passed to the view model's load. Each view
 * state it emits fills the views and loads its audio into a shared SimpleMediaManager. AudioView
 * drives playback from that same manager. Skipping, or the callback given to AudioView, marks the
 * place as visited. The player is paused in onPause and stopped in onDestroy, where AudioView's
 * subscriptions are also cleared.
 */
package pl.norririo.treespot.application_audioguide.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import github.com.coneey.rxaudiomanager.MediaManagerFactory
import github.com.coneey.rxaudiomanager.simpleMediaManager.SimpleMediaManager
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.dialog_audio.*
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.extensions.getItemId
import pl.norririo.framework.core_treespot_framework.extensions.putItemId
import pl.norririo.library.android_utils_library.ParentActivityDelegate
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.view_utils_library.compoundClick
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.application_audioguide.AudioFile
import pl.norririo.treespot.application_audioguide.R
import pl.norririo.treespot.application_core.AudioView
import pl.norririo.treespot.application_core.app.AppNavigation
import pl.norririo.treespot.application_core.app.AppNavigationProvider
import pl.norririo.treespot.coretreespotbridge.extensions.KoinViewModelFactory
import pl.norririo.treespot.guideCommon.item.ItemId

class AudioDialog : DialogFragment() {

    /**
     * Resolved through ParentActivityDelegate; the navigation getter reads appNavigation from it
     * on every access.
     */
    private val appNavigationProvider: AppNavigationProvider by ParentActivityDelegate()

    // View model scoped to the audio guide navigation graph, created through Koin
    private val viewModel: AudioDialogViewModel by createViewModelLazy(
        AudioDialogViewModel::class,
        { findNavController().getViewModelStoreOwner(R.id.feature_audio_guide).viewModelStore },
        { KoinViewModelFactory(null, null) }
    )
    /**
     * Receives the subscriptions AudioView creates, and is cleared in onDestroy.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Lazy because requireContext only works once the fragment is attached; the first use comes in
     * onViewStateRestored or later.
     */
    private val mediaManager: SimpleMediaManager by lazy { MediaManagerFactory.getMediaManager(requireContext()) }

    private val navigation: AppNavigation
        get() = appNavigationProvider.appNavigation

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_audio, container, false)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Without arguments the id falls back to 0, which is still passed to load, place detail
        // and visited places.
        val itemId = arguments?.getItemId() ?: 0
        // Every non-null state rebinds the texts and click handlers and loads the audio source
        // again, so a repeated emission reloads the track.
        viewModel.viewStateLiveData.observeSkipNull(viewLifecycleOwner) {
            TreespotApplication.imageManager.loadCategoryIcon(it.categoryId, category_icon)
            title.text = it.name
            item_address.text = it.address
            // Both the read-more view and the audio guide layout open the same place detail.
            arrayOf(read_more, audio_guide_layout).compoundClick {
                navigation.openPlaceDetail(ItemId(itemId))
            }
            // A Url is streamed, while a File is loaded from an internal path.
            when (val audioFile = it.audioFile) {
                is AudioFile.Url -> mediaManager.loadStreamMusic(audioFile.url)
                is AudioFile.File -> mediaManager.loadInternalFileMusic(audioFile.path)
            }
        }

        viewModel.load(itemId)

        // Skipping marks the place as visited, but the close button below only dismisses.
        skip.onClick {
            closeDialog()
            viewModel.addToVisitedPlaces(itemId)
        }

        close_button.onClick {
            closeDialog()
        }

        root_view.let {
            // The lambda marks the place visited; when AudioView invokes it is defined inside
            // AudioView.
            AudioView(it, compositeDisposable).bind(mediaManager) {
                viewModel.addToVisitedPlaces(itemId)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Playback is only paused here; nothing in this class resumes it.
        mediaManager.pause()
    }

    private fun closeDialog(){
        dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            mediaManager.stop()
        } catch (ignored: Throwable) {
            // Errors while stopping the player are ignored
        }
        // Runs after the try block, so the subscriptions are cleared even when stopping throws.
        compositeDisposable.clear()
    }

    companion object {
        /**
         * The id is stored in the arguments so that it is still there when the fragment is
         * recreated.
         */
        fun newInstance(itemId: Int): AudioDialog {
            return AudioDialog().apply {
                arguments = Bundle().also {
                    it.putItemId(itemId)
                }
            }
        }
    }
}
