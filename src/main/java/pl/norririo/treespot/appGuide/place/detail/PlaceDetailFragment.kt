/*
 * Shows the detail screen for one place. `onViewCreated` reads the item id from the arguments,
 * asks the ViewModel to load that place, and renders each emitted state: progress, name,
 * description, related trips, category photo, photo pager, audio player, info pager and distance.
 * ViewModel effects and info-item clicks are turned into navigation through
 * `appNavigationProvider`, the nav controller or external apps. `itemId`, `compositeDisposable`
 * and the lazily created media manager are shared across the lifecycle callbacks. Audio
 * subscriptions are cleared when the view goes, and playback is stopped when the fragment is
 * destroyed.
 */
package pl.norririo.treespot.appGuide.place.detail

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.alvezo.coroutineLocation.provider.getLastCachedLocation
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import github.com.coneey.rxaudiomanager.MediaManagerFactory
import github.com.coneey.rxaudiomanager.simpleMediaManager.SimpleMediaManager
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_place_detail.*
import pl.norririo.framework.core.extensions.startGoogleMapNavigation
import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.file.FileType
import pl.norririo.framework.core_treespot_framework.you_tube.YouTubeActivity
import pl.norririo.library.android_utils_library.ParentActivityDelegate
import pl.norririo.library.android_utils_library.lazyFragment
import pl.norririo.library.android_utils_library.location.toLatLng
import pl.norririo.library.android_utils_library.lockOnPortrait
import pl.norririo.library.android_utils_library.putURL
import pl.norririo.library.android_utils_library.releaseOrientationLock
import pl.norririo.library.info_pager_library.InfoItem
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.mvvm.architecture.liveData.observeEvent
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.old_photo_library.putOldPhoto
import pl.norririo.library.photopager.PagerBuilder
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.setVisibilityBoolean
import pl.norririo.library.view_utils_library.showView
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.place.detail.viewData.PlaceDetailViewEffect
import pl.norririo.treespot.appGuide.place.detail.viewData.PlaceDetailViewState
import pl.norririo.treespot.appGuide.trip.recommended.recyclerView.ThumbnailTripViewHolderManager
import pl.norririo.treespot.appGuideUi.info.ItemDetailInfo
import pl.norririo.treespot.application_core.ApplicationPreferences
import pl.norririo.treespot.application_core.AudioView
import pl.norririo.treespot.application_core.app.AppNavigationProvider
import pl.norririo.treespot.coretreespotbridge.extensions.KoinViewModelFactory
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapPolicy
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.item.getItemId
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimedia
import pl.norririo.treespot.guideCommon.multimedia.filterNoRole
import pl.norririo.treespot.guideCommon.place.PlaceDetail
import pl.norririo.treespot.treespotCommon.gallery.GalleryScreen
import pl.norririo.treespot.treespotCommon.gallery.PhotoWithDescription

class PlaceDetailFragment : Fragment(R.layout.fragment_place_detail) {

    /**
     * Opens trip, panorama, 3D-model and cumulative-map screens for this fragment.
     */
    private val appNavigationProvider: AppNavigationProvider by ParentActivityDelegate()

    // ViewModel scoped to the place detail navigation graph
    protected val viewModel: PlaceDetailViewModel by createViewModelLazy(
        PlaceDetailViewModel::class,
        { findNavController().getViewModelStoreOwner(R.id.feature_place_detail).viewModelStore },
        { KoinViewModelFactory(null, null) }
    )

    /**
     * Assigned in `onViewCreated` and read later by the map-info click handler; reading it before
     * assignment throws.
     */
    private lateinit var itemId: ItemId

    /**
     * Builds the `InfoItem`s shown in `place_info_pager`; its click callbacks are wired once in
     * `setupPlaceDetailInfo`.
     */
    private val detailInfo by lazyFragment { ItemDetailInfo(requireContext()) }

    /**
     * Shared by every `AudioView` bound in `renderSounds`, so one `clear` drops all audio
     * subscriptions together.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Created on first use with `requireContext`, so it must first be touched while the fragment
     * is attached; `onDestroy` touches it inside `runCatching`.
     */
    private val mediaManager: SimpleMediaManager by lazy {
        MediaManagerFactory.getMediaManager(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupInitialViews()
        // Listeners are registered before `itemId` is set; this works because the map lambda reads
        // `itemId` only when clicked.
        setupPlaceDetailInfo()
        // The fragment needs an item id in its arguments; missing arguments or a null id make `!!`
        // throw.
        itemId = arguments?.getItemId()!!
        setupViewModel(itemId)
        // The portrait lock lasts for the view's lifetime and is released in `onDestroyView`.
        requireActivity().lockOnPortrait()
    }

    /**
     * Observers use `viewLifecycleOwner`, so they are removed with the view and registered again
     * for the next view.
     */
    private fun setupViewModel(itemId: ItemId) {
        viewModel.loadPlace(itemId)
        viewModel.stateData.observeSkipNull(viewLifecycleOwner, ::renderViewState)
        viewModel.effectData.observeEvent(viewLifecycleOwner, ::resolveEffect)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the portrait lock taken in `onViewCreated`, so other screens can rotate again.
        requireActivity().releaseOrientationLock()
        // The audio subscriptions hold this view; the next view subscribes again.
        compositeDisposable.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any exception from creating or stopping the media manager is swallowed, so destruction
        // continues and the disposables are still cleared.
        kotlin.runCatching {
            mediaManager.stop()
        }
        compositeDisposable.clear()
    }

    private fun resolveEffect(effect: PlaceDetailViewEffect) {
        // Each effect kind maps to one handler; today only the cumulative map is opened.
        when (effect) {
            is PlaceDetailViewEffect.OpenCumulativeMap -> openCumulativeMap(effect.policy)
        }
    }

    private fun openCumulativeMap(policy: CumulativeMapPolicy) {
        startMap(policy)
    }

    private fun setupPlaceDetailInfo() {
        detailInfo.apply {
            // Each contact callback receives its info value and performs the action itself with
            // this fragment's context.
            setOnEmailInfoClick {
                it.writeTo(requireContext())
            }
            setOnMapInfoClick {
                // Map clicks go through the ViewModel, which answers with an `OpenCumulativeMap`
                // effect handled by `resolveEffect`.
                viewModel.navigateToCumulativeMap(itemId)
            }
            setOnNavigateInfoClick(::navigateByGoogleMaps)
            setOnPhoneInfoClick {
                it.openDialer(requireContext(), childFragmentManager)
            }
            setOnWwwInfoClick {
                it.openInBrowser(requireContext())
            }
        }
    }

    private fun navigateByGoogleMaps(userPosition: LatLngAlt, destination: LatLngAlt) {
        // Hands both points to Google Maps navigation as `LatLng` values.
        requireContext().startGoogleMapNavigation(userPosition.toLatLng(), destination.toLatLng())
    }

    private fun setupInitialViews() {
        // Related trips scroll horizontally, and the snap helper aligns the first visible card to
        // the start edge.
        place_related_trips.initialize(
            ThumbnailTripViewHolderManager(),
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false),
            GravitySnapHelper(Gravity.START)
        )
    }

    private fun renderViewState(viewState: PlaceDetailViewState) {
        // The first matching branch wins: success with a non-null detail, then error, then
        // loading. For example, `showSuccess` true, `placeDetail` null and `showLoading` true
        // renders loading. If no flag holds, the views stay as they are.
        when {
            viewState.showSuccess && viewState.placeDetail != null -> renderSuccess(viewState, viewState.placeDetail!!)
            viewState.showError -> renderError()
            viewState.showLoading -> renderLoading()
        }
    }

    private fun renderLoading() {
        place_detail_progress.showView()
    }

    private fun renderError() {
        place_detail_progress.hideView()
    }

    /**
     * Redraws every field from one state; only the multimedia part is skipped unless the state
     * asks for it.
     */
    private fun renderSuccess(state: PlaceDetailViewState, placeDetail: PlaceDetail) {
        place_detail_progress.hideView()
        item_detail_name.text = placeDetail.place.name
        placeDetail.description.loadToTextView(place_description)
        place_related_trips.setVisibilityBoolean(state.showRelatedTrips)
        place_related_routes_label.setVisibilityBoolean(state.showRelatedTrips)
        place_related_trips.submitList(placeDetail.relatedTrips.toMutableList())
        // The row listener is replaced on each render, so only the latest one opens a trip.
        place_related_trips.onRowClickedListener { trip ->
            appNavigationProvider.appNavigation.openTripDetail(trip.id)
        }
        placeDetail.place.getCategoryPhoto(ImageSize.MEDIUM)
            .load(requireContext()).addPlaceholder(R.drawable.no_photo)
            .loadInto(item_detail_category_image)

        // Rebuilding the pager and audio player on every state would restart them, so this waits
        // for `reloadMultimedia`.
        if (state.reloadMultimedia) {
            renderMultimedia(placeDetail.multimedia)
        }

        val basicInfo = detailInfo.getDetailedItems(placeDetail)

        // Full placement info needs at least one category, and every category must be visible in
        // the app. A place with no categories, or with any hidden one, gets only the navigation
        // item.
        val placementInfo =
            if (placeDetail.inCategories.isNotEmpty() && placeDetail.inCategories.all { it.isVisibleInApp }) {
                detailInfo.getPlacementableItems(placeDetail, getLastCachedLocation())
            } else {
                listOf(detailInfo.getNavigationInfoItem(placeDetail, getLastCachedLocation()))
            }

        // The item is always built; whether the place has a panorama only sets its visibility.
        val panoramaItem: InfoItem =
            placeDetail.multimedia.find { it is ItemMultimedia.ScaledPhoto.Panorama }
                .let { panorama ->
                    InfoItem(
                        icon = R.drawable.ic_panorama,
                        label = getString(R.string.see),
                        description = getString(R.string.msg_item_has_panorama),
                        visible = panorama != null,
                        onClick = {
                            appNavigationProvider.appNavigation.openPanoramaDetail(placeDetail.place.id)
                        }
                    )
                }
        // Only the first YouTube entry is used; the empty-URL fallback is reached only when the
        // item is hidden.
        val youTubeItem: InfoItem =
            placeDetail.multimedia.filterIsInstance<ItemMultimedia.ScaledPhoto.Youtube>()
                .firstOrNull().let { youtube ->
                    InfoItem(
                        icon = R.drawable.ic_you_tube,
                        label = getString(R.string.see),
                        description = getString(R.string.this_object_has_video),
                        visible = youtube != null,
                        onClick = {
                            val bundle = Bundle().putURL(youtube?.fullUrl ?: "")
                            context?.startWithBundle(bundle, YouTubeActivity::class.java)
                        }
                    )
                }

        // category 21 marks items that have a 3D model
        val model3dItem: InfoItem =
            placeDetail.inCategories.find { it.id == ApplicationPreferences.models3dCategory }
                .let { model3d ->
                    InfoItem(
                        icon = R.drawable.ic_3d,
                        label = getString(R.string.see),
                        description = getString(R.string.msg_item_has_3d_model),
                        visible = model3d != null,
                        onClick = {
                            appNavigationProvider.appNavigation.openModel3dDetail(placeDetail.place.id)
                        }
                    )
                }

        // The place's old photo opens on the old-photo map
        val oldPhotoItem = InfoItem(
            icon = R.drawable.photo_marker,
            label = getString(R.string.see),
            description = getString(R.string.msg_item_has_old_photo),
            visible = placeDetail.oldPhoto != null,
            onClick = { placeDetail.oldPhoto?.let { findNavController().navigate(R.id.oldPhotoMapFragment, Bundle().apply { putOldPhoto(it) }) } }
        )

        // The order is basic info, then placement info, then panorama, video, 3D model and old
        // photo; those four are always present, and unavailable ones are hidden through `visible`.
        val infoItems = basicInfo + placementInfo + listOf(panoramaItem, youTubeItem, model3dItem, oldPhotoItem)

        place_info_pager.setInfoItems(infoItems)

        // The distance row appears only when the state carries a distance; otherwise the whole
        // location block is hidden.
        if (state.distanceFromUser != null) {
            item_distance_text.text = state.distanceFromUser.toStringKmMetres()
            item_location_info.showView()
        } else {
            item_location_info.hideView()
        }
    }

    private fun renderMultimedia(multimedia: List<ItemMultimedia>) {
        // Only entries kept by `filterNoRole` feed the pager and the player. Images are converted
        // at the photo size from the app settings, so each carries its description into the
        // gallery.
        val images = multimedia.filterNoRole().filterIsInstance<ItemMultimedia.ScaledPhoto.Image>()
            .map { it.getWithDescription(TreespotApplication.settings.photoSize) }
        val sounds = multimedia.filterNoRole().filterIsInstance<ItemMultimedia.Sound>()
        renderImages(images)
        renderSounds(sounds)
    }

    private fun renderSounds(sounds: List<ItemMultimedia.Sound>) {
        println("Rendering sounds")
        // With no sounds, the audio block is hidden and no player is bound.
        if (sounds.isNotEmpty()) {
            audio_layout.showView()
            // The binding's subscriptions go into `compositeDisposable`, so `onDestroyView`
            // releases them.
            AudioView(view_audio, compositeDisposable).bind(mediaManager) {

            }
            val fileProvider = TreespotApplication.fileSettings.getFileProvider(FileType.AUDIO)
            // Only the first sound is played. A sound with id 42 is looked up as `42.mp3` in the
            // audio file provider. If that file exists, it plays from the audio directory;
            // otherwise it streams from the sound's URL.
            val fileName = "${sounds[0].id}.mp3"
            if (fileProvider.exists(fileName)) {
                mediaManager.loadInternalFileMusic(FileType.AUDIO.directoryName + "/" + fileName)
            } else {
                mediaManager.loadStreamMusic(sounds.first().url)
            }
        } else {
            audio_layout.hideView()
        }
    }

    private fun renderImages(images: List<PhotoWithDescription>) {
        val imagesSrc = images.map { it.photo }
        // A new pager fragment is built on each call. `replace` swaps out any earlier pager in the
        // container, so reloads don't stack pagers.
        val pager = PagerBuilder().setPlaceholder(R.drawable.no_photo).setScrollable(true, 5000L)
            .build()
        pager.load(imagesSrc)
        childFragmentManager.beginTransaction()
            .replace(R.id.place_photo_pager_container, pager)
            .commit()

        // Tapping any photo opens the gallery with the full image list, not just the tapped photo.
        pager.setOnItemClick {
            startGallery(images)
        }
    }

    private fun startGallery(images: List<PhotoWithDescription>) {
        // The gallery gets the `PhotoWithDescription` values, so captions travel with the photos.
        GalleryScreen(images).show(requireContext())
    }

    private fun startMap(policy: CumulativeMapPolicy) {
        // The policy is passed through unchanged; the map screen decides what to show from it.
        appNavigationProvider.appNavigation.openMap(policy)
    }
}
