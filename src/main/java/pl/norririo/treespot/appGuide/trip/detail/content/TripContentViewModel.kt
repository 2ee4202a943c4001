/*
 * Holds the loaded trip content in contentData and sends one-shot view effects through effectData,
 * each effect wrapped by postEvent. The screen calls onContentLoaded once it has the trip, and the
 * sheet renders from that single value. Both navigate handlers go through navigateWithLocation,
 * which suspends in a coroutine on the location permission request and only then posts either the
 * asked effect or NoLocationPermission.
 */
package pl.norririo.treespot.appGuide.trip.detail.content

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.github.alvezo.coroutinePermission.staticPermission.SuspendPermissions
import kotlinx.coroutines.launch
import pl.norririo.library.lifecycledObject.LifecycledObject
import pl.norririo.library.mvvm.architecture.liveData.postEvent
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.treespot.guideCommon.place.Place
import pl.norririo.treespot.guideCommon.trip.Trip
import pl.norririo.treespot.treespotCommon.baseItem.HtmlDescription

/**
 * The trip detail sheet: the trip's text, photos and places, and its navigate buttons, which ask
 * for the location permission first.
 */
class TripContentViewModel(private val permissions: SuspendPermissions) : BaseCoroutineViewModel() {

    /**
     * Bundles everything the sheet shows, so one LiveData value replaces all of it at once.
     */
    class TripContent(
        val trip: Trip,
        val description: HtmlDescription,
        val photos: List<Photo>,
        val places: List<Place>,
        val isFavourite: Boolean
    )

    /**
     * NoLocationPermission stands in for either navigate effect when the permission request
     * returns false.
     */
    sealed class TripContentViewEffect {
        object ScrollUp : TripContentViewEffect()
        object NavigateOnTrip : TripContentViewEffect()
        object NavigateByGoogle : TripContentViewEffect()
        object NoLocationPermission : TripContentViewEffect()
    }

    private val mutableContentData = MutableLiveData<TripContent>()
    val contentData: LiveData<TripContent> = mutableContentData

    private val mutableEffectData = MutableLiveData<LifecycledObject<TripContentViewEffect>>()
    val effectData: LiveData<LifecycledObject<TripContentViewEffect>> = mutableEffectData

    fun onContentLoaded(trip: Trip, description: HtmlDescription, photos: List<Photo>, places: List<Place>, isFavourite: Boolean) {
        // Uses setValue rather than posting, so it must be called on the main thread; each call
        // replaces the whole content.
        mutableContentData.value = TripContent(trip, description, photos, places, isFavourite)
    }

    fun scrollUp() {
        mutableEffectData.postEvent(TripContentViewEffect.ScrollUp)
    }

    fun onNavigateOnTripClicked() = navigateWithLocation(TripContentViewEffect.NavigateOnTrip)

    fun onNavigateByGoogleClicked() = navigateWithLocation(TripContentViewEffect.NavigateByGoogle)

    private fun navigateWithLocation(effect: TripContentViewEffect) {
        launch {
            // The effect is posted only after requestLocation returns, so it arrives once the user
            // has answered; true posts the requested effect, false posts NoLocationPermission.
            mutableEffectData.postEvent(if (permissions.requestLocation()) effect else TripContentViewEffect.NoLocationPermission)
        }
    }
}
