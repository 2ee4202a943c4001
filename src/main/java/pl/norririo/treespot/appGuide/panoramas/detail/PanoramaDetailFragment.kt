/*
 * Shows the panorama of one item in a view model kept in the navigation graph's store, so it
 * outlives the fragment's view. On view restore the fragment observes the view model's LiveData,
 * asks it to load the argument's item id only on first creation, and binds the detail button to
 * the place detail screen. A loaded panorama goes to PanoramaPicture, which picks a local file or
 * a URL; a null value shows an error toast.
 */
package pl.norririo.treespot.appGuide.panoramas.detail

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.observe
import androidx.navigation.fragment.findNavController
import com.google.android.material.button.MaterialButton
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.library.android_utils_library.ParentActivityDelegate
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.panorama_view.PanoramaView
import pl.norririo.library.panorama_view.viewer.cloudCreator.BaseCloudCreator
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.toast
import pl.norririo.treespot.application_core.app.AppNavigationProvider
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.coretreespotbridge.extensions.KoinViewModelFactory
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.coretreespotbridge.multimedia.UrlProvider
import pl.norririo.treespot.guideCommon.item.getItemId
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimedia

class PanoramaDetailFragment : Fragment(R.layout.fragment_panorama_detail) {

    // View model scoped to the panorama detail navigation graph
    private val viewModel: PanoramaDetailViewModel by createViewModelLazy(
        PanoramaDetailViewModel::class,
        { findNavController().getViewModelStoreOwner(R.id.feature_panorama_detail).viewModelStore },
        { KoinViewModelFactory(null, null) }
    )

    private val appNavigationProvider: AppNavigationProvider by ParentActivityDelegate()

    /**
     * Registered each time a view is restored; tying the observer to viewLifecycleOwner drops it
     * with the old view, so recreated views do not stack observers.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        viewModel.panoramaDetail.observe(viewLifecycleOwner) { panorama ->
            if (panorama != null) {
                showPanorama(panorama)
            } else {
                context?.toast(R.string.error_occurred)
            }
        }
        val itemId = arguments?.getItemId()
        // On recreation the retained view model already holds the result and LiveData resends it
        // to the new observer, so loading again is skipped; a missing item id never loads.
        if (savedInstanceState == null && itemId != null) {
            viewModel.load(itemId)
        }

        val detailButton = requireView().findViewById<MaterialButton>(R.id.show_detail)
        detailButton.onClick {
            // With no item id the button does nothing.
            if (itemId != null) {
                appNavigationProvider.appNavigation.openPlaceDetail(itemId)
            }
        }
    }

    /**
     * Resolves its image through PanoramaPicture, so a cached panorama file is used before the
     * network.
     */
    private fun showPanorama(panorama: ItemMultimedia.ScaledPhoto.Panorama) {
        val picture = PanoramaPicture(panorama.id)
        val panoramaView = requireView().findViewById<PanoramaView>(R.id.panorama_view)
        picture.applyOn(panoramaView, TreespotApplication.fileSettings)
    }

    /**
     * Always loads the XXLARGE URL, skipping the cached-file check; launchWhenCreated holds the
     * block until the lifecycle is at least CREATED.
     */
    private fun showPanoramaFromUrl(panorama: ItemMultimedia.ScaledPhoto.Panorama) {
        lifecycleScope.launchWhenCreated {
            val url = UrlProvider.getItemPictureUrl(panorama.id, ImageSize.XXLARGE)
            requireView().findViewById<PanoramaView>(R.id.panorama_view).setObjectResource(R.raw.sphere)
            requireView().findViewById<PanoramaView>(R.id.panorama_view).setImage(url, BaseCloudCreator(context), null)
        }
    }
}
