/*
 * Holds the trip detail screen state in viewStateData and sends one-off actions through
 * viewEffectData. load must run first: it stores the TripDetail that the gallery, Google
 * navigation and in-app navigation need, and those calls do nothing until it has. In-app
 * navigation remembers the travel type and direction between calls, so reversing or changing the
 * type reloads navigation with both.
 */
package pl.norririo.treespot.appGuide.trip.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.github.alvezo.coroutineLocation.provider.getLastCachedLocation
import com.github.alvezo.coroutineLocation.provider.waitForLocation
import com.github.alvezo.coroutinePermission.staticPermission.SuspendPermissions
import com.google.android.gms.location.LocationRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import pl.norririo.library.android_utils_library.location.toLatLngAlt
import pl.norririo.library.lifecycledObject.LifecycledObject
import pl.norririo.library.mvvm.architecture.liveData.postEvent
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.library.navigationEngine.navigation.NavigationType
import pl.norririo.treespot.appGuide.trip.detail.viewData.TripDetailFeatureViewEffect
import pl.norririo.treespot.appGuide.trip.detail.viewData.TripDetailFeatureViewState
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.navigation.NavigationRepository
import pl.norririo.treespot.guideCommon.trip.TripDetail
import pl.norririo.treespot.guideCommon.trip.repository.TripDetailRepository

/**
 * The trip detail screen: its buttons, the trip's places menu and the two ways to navigate, by
 * Google Maps to the trip's start or in the app along the trip (in either direction).
 */
class TripDetailFeatureViewModel(
    private val tripDetailRepository: TripDetailRepository,
    private val permissions: SuspendPermissions,
    navigationRepository: NavigationRepository
) : BaseCoroutineViewModel() {

    private val mutableViewStateData = MutableLiveData(TripDetailFeatureViewState())
    val viewStateData: LiveData<TripDetailFeatureViewState> = mutableViewStateData

    private val mutableViewEffectData = MutableLiveData<LifecycledObject<TripDetailFeatureViewEffect>>()
    val viewEffectData: LiveData<LifecycledObject<TripDetailFeatureViewEffect>> = mutableViewEffectData

    /**
     * Null until load finishes; the handlers below return early while it is null.
     */
    private var tripDetail: TripDetail? = null
    /**
     * Start as on foot and forward; both persist until changed, and each startNavigation uses the
     * current pair.
     */
    private var navigationType = NavigationType.FOOT
    private var isReversed = false

    /**
     * Never null because the LiveData is created with an initial state; every update copies it so
     * the other fields survive.
     */
    private val state get() = mutableViewStateData.value!!

    fun load(itemId: ItemId) {
        launch {
            val detail = tripDetailRepository.getTripDetail(itemId)
            tripDetail = detail
            // Keeps showPlacesMenu and showFullScreen as they were; only the buttons and the place
            // list come from the trip.
            mutableViewStateData.value = state.copy(
                showGalleryButton = detail.photos.isNotEmpty(),
                showPlacesButton = detail.places.isNotEmpty(),
                places = detail.places
            )
            // Sent after the state update, so the view gets the whole detail as well as the button
            // flags.
            mutableViewEffectData.postEvent(TripDetailFeatureViewEffect.DetailLoaded(detail))
        }
    }

    fun onGalleryClicked() {
        tripDetail?.let { mutableViewEffectData.postEvent(TripDetailFeatureViewEffect.OpenGallery(it.photos)) }
    }

    fun onShowPoiClicked() {
        mutableViewStateData.value = state.copy(showPlacesMenu = true)
    }

    fun closePoiMenu() {
        mutableViewStateData.value = state.copy(showPlacesMenu = false)
    }

    fun fullScreenStateChanged(isFullScreen: Boolean) {
        // Only emits when the value changes, so repeated full-screen callbacks do not re-notify
        // observers with the same state.
        if (state.showFullScreen != isFullScreen) mutableViewStateData.value = state.copy(showFullScreen = isFullScreen)
    }

    /**
     * From the user's position (a fresh one if it comes within a few seconds) to the trip's start.
     */
    fun tryToNavigateByGoogle() {
        val detail = tripDetail ?: return
        launch {
            val request = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            // Waits up to 5000 ms for a high-accuracy fix; on timeout it falls back to the last
            // cached location, which may be null.
            val location = withTimeoutOrNull(5000) { waitForLocation(request, permissions, 3) } ?: getLastCachedLocation()
            val userPosition = location.toLatLngAlt()
            // Without a usable position, the message effect carries the location that was
            // obtained, possibly null.
            mutableViewEffectData.postEvent(
                if (userPosition != null) TripDetailFeatureViewEffect.NavigateByGoogle(userPosition, detail.position)
                else TripDetailFeatureViewEffect.NoLocationMessage(location)
            )
        }
    }

    fun startNavigation() {
        val detail = tripDetail ?: return
        launch {
            // The route is loaded on the Default dispatcher, off the main thread; a null result
            // becomes CannotNavigate.
            val navigation = withContext(Dispatchers.Default) {
                if (isReversed) detail.loadReversedNavigation(navigationType) else detail.loadNavigation(navigationType)
            }
            mutableViewEffectData.postEvent(
                navigation?.let { TripDetailFeatureViewEffect.StartNavigation(it) } ?: TripDetailFeatureViewEffect.CannotNavigate
            )
        }
    }

    /**
     * Goes the other way along the trip, navigating again from the user's position.
     */
    fun reverseNavigation(navigationType: NavigationType) {
        // Flips on each call, so two reverses return to the original direction; navigation then
        // restarts with the given type.
        isReversed = !isReversed
        changeNavigationType(navigationType)
    }

    fun changeNavigationType(navigationType: NavigationType) {
        this.navigationType = navigationType
        // Every type change starts navigation again right away, even if none was running.
        startNavigation()
    }
}
