/*
 * Holds the state and one-off effects of a trip's map screen. Loaded map content becomes a
 * TripMapViewResult in resultData, and the init block has scanMap turn each result, together with
 * the previous state, into the TripMapViewState exposed by stateData. UI actions do not touch that
 * state; they post effects instead, with general map effects on viewEffectData and camera moves on
 * cameraViewEffectData, so each stream can be observed separately. isReversed is the only
 * direction state kept between calls.
 */
package pl.norririo.treespot.appGuide.trip.detail.map

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.launch
import pl.norririo.library.lifecycledObject.LifecycledObject
import pl.norririo.library.mvvm.architecture.liveData.postEvent
import pl.norririo.library.mvvm.architecture.liveData.scanMap
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.library.navigationEngine.landmark.Landmark
import pl.norririo.treespot.appGuide.trip.detail.map.viewData.TripMapNavigationViewEffect
import pl.norririo.treespot.appGuide.trip.detail.map.viewData.TripMapViewEffect
import pl.norririo.treespot.appGuide.trip.detail.map.viewData.TripMapViewResult
import pl.norririo.treespot.appGuide.trip.detail.map.viewData.TripMapViewState
import pl.norririo.treespot.coretreespotbridge.map.MapSegment
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.place.Place
import pl.norririo.treespot.guideCommon.segment.SegmentWithAttribute
import pl.norririo.treespot.guideCommon.segment.StyledSegmentsRepository
import pl.norririo.treespot.guideCommon.trip.TripTrace

class TripMapViewModel(
    private val styledSegmentsRepository: StyledSegmentsRepository,
) : BaseCoroutineViewModel() {
    /**
     * Written only by onMapContentLoaded; it is the sole input to the state mapping set up in
     * init.
     */
    private val resultData: MutableLiveData<TripMapViewResult> = MutableLiveData()
    private val mutableStateData = MediatorLiveData<TripMapViewState>()
    val stateData: LiveData<TripMapViewState> = mutableStateData

    private var mutableViewEffectData = MutableLiveData<LifecycledObject<TripMapViewEffect>>()
    val viewEffectData: LiveData<LifecycledObject<TripMapViewEffect>> = mutableViewEffectData

    private var mutableCameraViewEffectData = MutableLiveData<LifecycledObject<TripMapNavigationViewEffect>>()
    val cameraViewEffectData: LiveData<LifecycledObject<TripMapNavigationViewEffect>> = mutableCameraViewEffectData

    private var isReversed: Boolean = false

    var tripId: ItemId? = null

    init {
        // The first state is the default TripMapViewState(); each later state comes from
        // mapResultToViewState applied to the previous state and the new result.
        mutableStateData.scanMap(
            TripMapViewState(),
            resultData,
            ::mapResultToViewState
        )
    }

    fun onMapContentLoaded(
        itemId: ItemId,
        places: List<Place>,
        trace: List<MapSegment>,
        defaultPadding: Int
    ) {
        // The segments lookup runs inside a coroutine, so the result is published after that
        // lookup finishes, which can be after this method has already returned.
        launch {
            val segments = styledSegmentsRepository
                .get(listOf(ItemModifier.Id(itemId)))
            // The route's points in the trip's direction, for its start and finish flags
            val points = TripTrace(trace.filterIsInstance<SegmentWithAttribute>()).getAllPoints()

            // start and end are null when the trace holds no SegmentWithAttribute or those yield
            // no points; for points [A, B, C] the flags go at A and C.
            resultData.value =
                TripMapViewResult.MapContentLoaded(
                    itemId = itemId,
                    segments = segments.collection,
                    places = places,
                    start = points.firstOrNull(),
                    end = points.lastOrNull()
                )
        }
    }

    fun openLayerDialog() {
        mutableViewEffectData.postEvent(TripMapViewEffect.OpenLayerDialog)
    }

    fun reverseTripDirection() {
        // Toggled before posting, so the first call sends true, the second false, and so on; the
        // flag lasts only as long as this ViewModel.
        isReversed = !isReversed
        mutableViewEffectData.postEvent(TripMapViewEffect.ReverseTripDirection(isReversed))
    }

    fun onCurrentCommandSelected(landmark: Landmark?) {
        mutableViewEffectData.postEvent(TripMapViewEffect.SelectedCommand(landmark))
    }

    fun setActiveCommands(landmarks: List<Landmark>) {
        mutableViewEffectData.postEvent(TripMapViewEffect.ActiveCommands(landmarks))
    }

    fun zoomOutMap() {
        mutableCameraViewEffectData.postEvent(TripMapNavigationViewEffect.ZoomOutMap)
    }

    fun resetCamera() {
        mutableCameraViewEffectData.postEvent(TripMapNavigationViewEffect.ResetCamera)
    }

    /**
     * Passed to scanMap in init; each result type decides for itself how it changes the previous
     * state.
     */
    private fun mapResultToViewState(lastState: TripMapViewState, result: TripMapViewResult): TripMapViewState {
        return result.toViewState(lastState)
    }
}
