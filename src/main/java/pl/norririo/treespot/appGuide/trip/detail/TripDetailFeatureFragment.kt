/*
 * Drives the trip detail screen, which shows a map with overlay buttons, a bottom sheet with trip
 * content, a horizontal list of places and in-trip navigation. In onViewCreated the fragment wires
 * its views to five view models that share the view model store of the feature_trip_detail graph,
 * then asks TripDetailFeatureViewModel to load the trip whose id was read in onCreate. That view
 * model answers through two streams. Its view state sets button visibility and whether the sheet
 * is shown, and its one-shot effects hand loaded detail to the content and map view models or
 * start and stop navigation. Calls arriving through the three port interfaces are forwarded to the
 * feature or map view model.
 */
package pl.norririo.treespot.appGuide.trip.detail

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.alvezo.coroutineLocation.state.LocationState
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.android.synthetic.main.fragment_trip_detail.*
import pl.norririo.framework.core.extensions.startGoogleMapNavigation
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.guide.router.RouterInitializationService
import pl.norririo.library.android_utils_library.location.toLatLng
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.mapButtonsLibrary.userLocation.UserLocationViewModel
import pl.norririo.library.mvvm.architecture.liveData.observeEvent
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.navigationEngine.landmark.Landmark
import pl.norririo.library.navigationEngine.navigation.NavigationType
import pl.norririo.library.navigationViewLibrary.NavigationPort
import pl.norririo.library.navigationViewLibrary.NavigationViewModel
import pl.norririo.library.view_utils_library.dip
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.setVisibilityBoolean
import pl.norririo.library.view_utils_library.toast
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.place.onTrip.OnTripPlaceViewHolderManager
import pl.norririo.treespot.appGuide.trip.detail.content.TripContentViewModel
import pl.norririo.treespot.appGuide.trip.detail.content.TripDetailPort
import pl.norririo.treespot.appGuide.trip.detail.map.TripMapViewModel
import pl.norririo.treespot.appGuide.trip.detail.navigation.NavigationFragmentStatePort
import pl.norririo.treespot.appGuide.trip.detail.view.BackgroundCreator
import pl.norririo.treespot.appGuide.trip.detail.view.TripSlideCallback
import pl.norririo.treespot.appGuide.trip.detail.view.VerticalPushView
import pl.norririo.treespot.appGuide.trip.detail.viewData.TripDetailFeatureViewEffect
import pl.norririo.treespot.appGuide.trip.detail.viewData.TripDetailFeatureViewState
import pl.norririo.library.view_utils_library.views.bottomSheet.collapseSheet
import pl.norririo.library.view_utils_library.views.bottomSheet.hideSheet
import pl.norririo.library.view_utils_library.views.bottomSheet.toCollapsedIfHidden as showIfHidden
import pl.norririo.treespot.coretreespotbridge.extensions.KoinViewModelFactory
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.item.getItemId
import pl.norririo.treespot.guideCommon.item.putItemId
import pl.norririo.treespot.guideCommon.trip.TripDetail
import pl.norririo.treespot.treespotCommon.gallery.GalleryScreen

/**
 * Acts as TripDetailPort, NavigationPort and NavigationFragmentStatePort, and holds no state of
 * its own beyond itemId, so each port method only forwards to a view model or adjusts views.
 */
class TripDetailFeatureFragment : Fragment(R.layout.fragment_trip_detail), TripDetailPort, NavigationPort,
    NavigationFragmentStatePort {

    /**
     * Set once in onCreate from the fragment arguments; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var itemId: ItemId

    // View models are scoped to the feature_trip_detail navigation graph
    private val contentViewModel: TripContentViewModel by createViewModelLazy(
        TripContentViewModel::class,
        { findNavController().getViewModelStoreOwner(R.id.feature_trip_detail).viewModelStore },
        { KoinViewModelFactory(null, null) }
    )
    /**
     * Because the store comes from the graph's back stack entry, these instances outlive this
     * fragment's view and are the same objects any other fragment in the graph gets for the same
     * class.
     */
    private val featureViewModel: TripDetailFeatureViewModel by createViewModelLazy(
        TripDetailFeatureViewModel::class,
        { findNavController().getViewModelStoreOwner(R.id.feature_trip_detail).viewModelStore },
        { KoinViewModelFactory(null, null) }
    )
    private val tripMapViewModel: TripMapViewModel by createViewModelLazy(
        TripMapViewModel::class,
        { findNavController().getViewModelStoreOwner(R.id.feature_trip_detail).viewModelStore },
        { KoinViewModelFactory(null, null) }
    )
    private val userLocationViewModel: UserLocationViewModel by createViewModelLazy(
        UserLocationViewModel::class,
        { findNavController().getViewModelStoreOwner(R.id.feature_trip_detail).viewModelStore },
        { KoinViewModelFactory(null, null) }
    )
    private val navigationViewModel: NavigationViewModel by createViewModelLazy(
        NavigationViewModel::class,
        { findNavController().getViewModelStoreOwner(R.id.feature_trip_detail).viewModelStore },
        { KoinViewModelFactory(null, null) }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws NullPointerException when the fragment has no arguments or getItemId
        // yields null, so every navigation to this screen must put an ItemId into the bundle.
        itemId = arguments?.getItemId()!!
        // The map view model gets the id here, before any view exists, so it is already set when
        // map content is requested later.
        tripMapViewModel.tripId = itemId
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The controlled router is started on demand before any view model work below runs.
        if (!TreespotApplication.controlledRouter.isAlive) {
            RouterInitializationService.defaultStart()
        }
        // The sheet callback is registered before the view state is observed, so sheet changes
        // caused by the first render already go through onStateChanged.
        prepareSlidingView()
        prepareViewModel()
        prepareClickListeners()
        prepareUserLocationButton()
        trip_pois_recycler_view.initialize(
            OnTripPlaceViewHolderManager(),
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        )
        trip_pois_recycler_view.onRowClickedListener {
            startPlaceDetail(it.id)
        }
        // The callback is bound to the view lifecycle. While navigation runs, back only stops
        // navigation. Otherwise the callback removes itself and re-dispatches back to the
        // activity, and without remove() that call would land in this same callback again.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
            if (navigationViewModel.isNavigating())
                navigationViewModel.stop()
            else {
                remove()
                requireActivity().onBackPressed()
            }
        }
    }

    private fun prepareUserLocationButton() {
        trip_detail_location_button.onClick {
            userLocationViewModel.onUserLocationButtonClicked()
        }
        // Null states are skipped, so the button keeps its last look until a real state arrives.
        userLocationViewModel.stateData.observeSkipNull(viewLifecycleOwner) {
            trip_detail_location_button.setState(it.buttonStateUser)
            trip_detail_location_button.rotation = it.rotation
        }
    }

    private fun prepareClickListeners() {
        trip_detail_gallery_button.onClick {
            featureViewModel.onGalleryClicked()
        }
        trip_detail_poi_button.onClick {
            featureViewModel.onShowPoiClicked()
        }
        trip_detail_places_close_button.onClick {
            featureViewModel.closePoiMenu()
        }
        trip_detail_layers_button.onClick {
            tripMapViewModel.openLayerDialog()
        }
    }

    private fun prepareViewModel() {
        // Effects are observed as events, so each fires once. Observers are attached before load
        // so the first state and the DetailLoaded effect are not missed.
        featureViewModel.viewEffectData.observeEvent(viewLifecycleOwner, ::resolveViewEffect)
        featureViewModel.viewStateData.observeSkipNull(viewLifecycleOwner, ::renderViewState)
        featureViewModel.load(itemId)
    }

    /**
     * Also used by the place list's row click, so both paths open the place detail destination
     * with the same bundle layout.
     */
    override fun startPlaceDetail(itemId: ItemId) {
        findNavController().navigate(
            R.id.action_navTripDetailFragment_to_place_detail_feature,
            Bundle().putItemId(itemId)
        )
    }

    /**
     * Every render replaces the full-screen button's click listener. A click flips the icon at
     * once and reports the opposite state. For example, with showFullScreen false the sheet is
     * shown, a click calls fullScreenStateChanged(true), and the next render hides the sheet.
     */
    private fun renderViewState(viewState: TripDetailFeatureViewState) {
        if (viewState.showFullScreen) {
            sheetBehavior.hideSheet()
            trip_detail_full_screen_button.setImageResource(R.drawable.map_full_screen_false_icon)
            trip_detail_full_screen_button.onClick {
                trip_detail_full_screen_button.setImageResource(R.drawable.map_full_screen_true_icon)
                featureViewModel.fullScreenStateChanged(false)
            }
        } else {
            sheetBehavior.showIfHidden()
            trip_detail_full_screen_button.setImageResource(R.drawable.map_full_screen_true_icon)
            trip_detail_full_screen_button.onClick {
                trip_detail_full_screen_button.setImageResource(R.drawable.map_full_screen_false_icon)
                featureViewModel.fullScreenStateChanged(true)
            }
        }
        // Gallery and places buttons stay hidden during navigation whatever the state says.
        // navigationFinished restores them, because no new render is triggered when navigation
        // ends.
        trip_detail_gallery_button.setVisibilityBoolean(viewState.showGalleryButton && !navigationViewModel.isNavigating())
        trip_detail_poi_button.setVisibilityBoolean(viewState.showPlacesButton && !navigationViewModel.isNavigating())
        trip_detail_layers_button.setVisibilityBoolean(viewState.showLayersButton)
        trip_detail_location_button.setVisibilityBoolean(viewState.showLocationButton)
        trip_pois_recycler_view.setVisibilityBoolean(viewState.showPlacesMenu)
        trip_detail_places_close_button.setVisibilityBoolean(viewState.showPlacesMenu)
        // The places are copied into a new list on each render before being submitted.
        trip_pois_recycler_view.submitList(viewState.places.toMutableList())
    }

    private fun resolveViewEffect(effect: TripDetailFeatureViewEffect) {
        when (effect) {
            is TripDetailFeatureViewEffect.DetailLoaded -> onDetailLoaded(effect.tripDetail)
            is TripDetailFeatureViewEffect.OpenGallery -> GalleryScreen(effect.photos).show(requireContext())
            is TripDetailFeatureViewEffect.NoLocationMessage -> showNoLocationMessage(effect.state)
            is TripDetailFeatureViewEffect.NavigateByGoogle -> navigateToStartByGoogle(
                effect.userPosition,
                effect.tripPosition
            )
            is TripDetailFeatureViewEffect.StartNavigation -> {
                // Starting navigation lifts the button column 120dp and hides the gallery and
                // places buttons. It then hides the sheet and resets the camera before handing the
                // navigation to the navigation view model. navigationFinished reverses these view
                // changes.
                trip_detail_button_layout.apply {
                    layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                        bottomMargin = dip(120)
                    }
                }
                trip_detail_gallery_button.hideView()
                trip_detail_poi_button.hideView()
                onNavigationStarted()
                navigationViewModel.start(effect.navigation)
            }
            // The toast is shown only when the fragment still has a context.
            TripDetailFeatureViewEffect.CannotNavigate -> context?.toast(requireContext().getString(R.string.cannot_find_route))
            TripDetailFeatureViewEffect.StopNavigation -> navigationViewModel.stop()
        }
    }

    private fun onNavigationStarted() {
        sheetBehavior.hideSheet()
        tripMapViewModel.resetCamera()
    }

    /**
     * NoLocation and LocationDisabled show the same message. Only missing permission gets its own
     * text.
     */
    private fun showNoLocationMessage(state: LocationState) {
        when (state) {
            LocationState.NoPermission -> toast(getString(R.string.location_permission_denied))
            LocationState.NoLocation -> toast(getString(R.string.location_disabled))
            LocationState.LocationDisabled -> toast(getString(R.string.location_disabled))
        }
    }

    /**
     * One loaded detail feeds two view models: the content view model gets text, photo list,
     * places and favourite flag, and the map view model gets id, places, trace and a 20dp value
     * converted to pixels.
     */
    private fun onDetailLoaded(detail: TripDetail) {
        contentViewModel.onContentLoaded(
            detail.trip,
            detail.description,
            detail.photos.map { it.photo },
            detail.places,
            detail.isInFavourites
        )
        tripMapViewModel.onMapContentLoaded(detail.trip.id, detail.places, detail.trace, dip(20))
    }

    /**
     * The push view takes the full-screen and layers buttons with an 8dp value. The callback gets
     * it together with the root view, the background creator and onStateChanged, so sheet movement
     * and state changes are handled in one place.
     */
    private fun prepareSlidingView() {
        val pushView = VerticalPushView(
            trip_detail_full_screen_button,
            trip_detail_layers_button,
            dip(8)
        )
        val backgroundCreator = BackgroundCreator(
            dip(0)
        )
        val bottomSheetBehavior = BottomSheetBehavior.from(sliding)
        bottomSheetBehavior.setBottomSheetCallback(
            TripSlideCallback(
                pushView,
                trip_detail_root,
                backgroundCreator,
                ::onStateChanged
            )
        )
    }

    /**
     * Collapsed means the map is not full screen and hidden means it is. Expanded, dragging and
     * settling states are ignored, so they leave the full-screen flag unchanged.
     */
    private fun onStateChanged(state: Int) {
        when (state) {
            BottomSheetBehavior.STATE_COLLAPSED -> featureViewModel.fullScreenStateChanged(false)
            BottomSheetBehavior.STATE_HIDDEN -> featureViewModel.fullScreenStateChanged(true)
        }
    }

    /**
     * Both positions are converted to LatLng and handed to the external map app's navigation
     * between the user and the trip.
     */
    private fun navigateToStartByGoogle(userLocation: LatLngAlt, tripLocation: LatLngAlt) {
        requireContext().startGoogleMapNavigation(
            userLocation.toLatLng(),
            tripLocation.toLatLng()
        )
    }


    //States Navigation
    override fun navigateByGoogle() {
        featureViewModel.tryToNavigateByGoogle()
    }

    override fun navigateOnTrip() {
        featureViewModel.startNavigation()
    }

    /**
     * The feature view model's navigation and the map's drawn direction are reversed together so
     * the two stay consistent.
     */
    override fun reverseTrip(navigationType: NavigationType) {
        featureViewModel.reverseNavigation(navigationType)
        tripMapViewModel.reverseTripDirection()
    }

    override fun newNavigationType(navigationType: NavigationType) {
        featureViewModel.changeNavigationType(navigationType)
    }

    override fun onCurrentCommandSelected(landmark: Landmark?) {
        tripMapViewModel.onCurrentCommandSelected(landmark)
    }

    override fun setActiveCommands(landmarks: List<Landmark>) {
        tripMapViewModel.setActiveCommands(landmarks)
    }

    override fun zoomOutMap() {
        tripMapViewModel.zoomOutMap()
    }

    override fun resetCamera() {
        tripMapViewModel.resetCamera()
    }

    /**
     * Undoes what StartNavigation changed. It zooms out, collapses the sheet, scrolls the content
     * to the top and drops the bottom margin back to 0. It then restores the two buttons from the
     * last view state, and when no state exists yet both stay hidden.
     */
    override fun navigationFinished() {
        tripMapViewModel.zoomOutMap()
        sheetBehavior.collapseSheet()
        contentViewModel.scrollUp()
        trip_detail_button_layout.apply {
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                bottomMargin = dip(0)
            }
        }
        val showGalleryButton = featureViewModel.viewStateData.value?.showGalleryButton ?: false
        val showPlacesButton = featureViewModel.viewStateData.value?.showPlacesButton ?: false
        trip_detail_gallery_button.setVisibilityBoolean(showGalleryButton)
        trip_detail_poi_button.setVisibilityBoolean(showPlacesButton)
    }

    /**
     * Looked up from the sliding view on every access instead of being cached, so it always
     * matches the current view but must only be read while the view exists.
     */
    private val sheetBehavior: BottomSheetBehavior<FrameLayout>
        get() = BottomSheetBehavior.from(sliding)
}
