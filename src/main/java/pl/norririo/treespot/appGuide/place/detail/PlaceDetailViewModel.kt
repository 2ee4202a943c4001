/*
 * Drives the place detail screen. loadPlace pushes results into resultData, and the scanMap set up
 * in init folds each result into the previous state to produce stateData. One-off actions, such as
 * opening the map of places, go out through effectData instead of the state.
 */
package pl.norririo.treespot.appGuide.place.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.github.alvezo.coroutineLocation.provider.getLastCachedLocation
import kotlinx.coroutines.launch
import pl.norririo.library.android_utils_library.location.toLatLngAlt
import pl.norririo.library.lifecycledObject.LifecycledObject
import pl.norririo.library.mvvm.architecture.liveData.changeValue
import pl.norririo.library.mvvm.architecture.liveData.postEvent
import pl.norririo.library.mvvm.architecture.liveData.scanMap
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.treespot.appGuide.place.detail.viewData.PlaceDetailViewEffect
import pl.norririo.treespot.appGuide.place.detail.viewData.PlaceDetailViewResult
import pl.norririo.treespot.appGuide.place.detail.viewData.PlaceDetailViewState
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapAnimatePolicy
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapLoadPolicy
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapPolicy
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.place.repository.PlaceDetailRepository

class PlaceDetailViewModel(
    private val repository: PlaceDetailRepository
) : BaseCoroutineViewModel() {

    private val resultData = MutableLiveData<PlaceDetailViewResult>()
    private val mutableStateData = MediatorLiveData<PlaceDetailViewState>()
    val stateData: LiveData<PlaceDetailViewState> = mutableStateData

    private val mutableEffectData = MutableLiveData<LifecycledObject<PlaceDetailViewEffect>>()
    val effectData: LiveData<LifecycledObject<PlaceDetailViewEffect>> = mutableEffectData

    init {
        // Seeded with an empty state; each result's toViewState receives the last state, so
        // LoadingStarted keeps the previously loaded place and distance while only the flags
        // change.
        mutableStateData.scanMap(PlaceDetailViewState(), resultData) { state, result -> result.toViewState(state) }
    }

    /**
     * Loads the place again on every call; the distance is the one from the user's last known
     * location, if there is one.
     */
    fun loadPlace(itemId: ItemId) {
        // Assigned synchronously before the coroutine starts, so the loading state shows at once;
        // assigning value requires the main thread.
        resultData.value = PlaceDetailViewResult.LoadingStarted
        launch {
            try {
                val placeDetail = repository.getPlaceDetail(itemId)
                val userPosition = getLastCachedLocation().toLatLngAlt()
                // The distance is null when there is no cached location or the place has no
                // position; the place still loads.
                val distance = userPosition?.takeIf { placeDetail.hasPosition }?.distanceToPoint(placeDetail.position)
                resultData.changeValue(PlaceDetailViewResult.PlaceLoaded(placeDetail, distance))
            } catch (error: Throwable) {
                resultData.changeValue(PlaceDetailViewResult.ErrorOccurred)
            }
        }
    }

    /**
     * The map of places, showing this one.
     */
    fun navigateToCumulativeMap(itemId: ItemId) {
        // The load policy restricts the map to this single item through an Id modifier.
        val policy = CumulativeMapPolicy(
            CumulativeMapAnimatePolicy.ToPlaces(0, 15.0, false),
            CumulativeMapLoadPolicy.Places(listOf(ItemModifier.Id(itemId)))
        )
        mutableEffectData.postEvent(PlaceDetailViewEffect.OpenCumulativeMap(policy))
    }
}
