/*
 * Drives a cumulative map screen. Places, events and styled segments are fetched in coroutines,
 * and each outcome becomes a CumulativeMapViewResult that is folded into a CumulativeMapViewState.
 * One-off actions such as camera moves and click outcomes go out separately as
 * CumulativeMapViewEffect values. Loaded positions and segments also pass through an optional
 * registered CumulativeMapAnimator, which may turn them into a camera move. Trip selection and
 * navigation points only post results, and sometimes effects, so the folded state keeps them
 * across later updates.
 */
package pl.norririo.treespot.trailNetworkMap.cumulative.map

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.launch
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.lifecycledObject.LifecycledObject
import pl.norririo.library.mvvm.architecture.functionBlock.FunctionBlockScopeLogger
import pl.norririo.library.mvvm.architecture.liveData.changeValue
import pl.norririo.library.mvvm.architecture.liveData.postEvent
import pl.norririo.library.mvvm.architecture.liveData.scanMap
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.map_engine.cameraUpdate.CameraPositionUpdate
import pl.norririo.treespot.appGuide.place.loader.DefaultEventLoader
import pl.norririo.treespot.appGuide.place.loader.DefaultPlaceLoader
import pl.norririo.treespot.coretreespotbridge.router.Router
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapAnimator
import pl.norririo.treespot.guideCommon.event.Event
import pl.norririo.treespot.guideCommon.event.repository.EventRepository
import pl.norririo.treespot.guideCommon.item.BasePositionableItem
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.place.Place
import pl.norririo.treespot.guideCommon.place.repository.PlaceRepository
import pl.norririo.treespot.guideCommon.segment.ClickedSegments
import pl.norririo.treespot.guideCommon.segment.Segments
import pl.norririo.treespot.guideCommon.segment.StyledSegmentsRepository
import pl.norririo.treespot.guideCommon.trip.ClickedTrips
import pl.norririo.treespot.guideCommon.trip.repository.TripRepository
import pl.norririo.treespot.trailNetworkMap.cumulative.map.viewData.CumulativeMapViewEffect
import pl.norririo.treespot.trailNetworkMap.cumulative.map.viewData.CumulativeMapViewResult
import pl.norririo.treespot.trailNetworkMap.cumulative.map.viewData.CumulativeMapViewState
import pl.norririo.treespot.trailNetworkMap.mapRoute.MapRoute
import pl.norririo.treespot.treespotCommon.language.LanguageFunctionBlock

class CumulativeMapViewModel(
        placeRepository: PlaceRepository,
        eventRepository: EventRepository,
        private val styledSegmentsRepository: StyledSegmentsRepository,
        private val tripRepository: TripRepository
) : BaseCoroutineViewModel() {

    /**
     * Stays null until registerAnimator is called; until then the load callbacks post no camera
     * effect, and loads that finished earlier are not replayed.
     */
    private var animator: CumulativeMapAnimator? = null

    private var mutableViewStateData = MediatorLiveData<CumulativeMapViewState>()
    internal val viewStateData: LiveData<CumulativeMapViewState> = mutableViewStateData

    private val mutableViewEffectData = MutableLiveData<LifecycledObject<CumulativeMapViewEffect>>()
    internal val viewEffectData: LiveData<LifecycledObject<CumulativeMapViewEffect>> = mutableViewEffectData

    /**
     * Single input stream for the state: every result posted here is combined with the previous
     * state by mapToState.
     */
    private var mutableResultData = MutableLiveData<CumulativeMapViewResult>()

    /**
     * The loaders call back into onEventsLoaded and onPlacesLoaded, so both callbacks run after
     * the loaders have finished fetching.
     */
    private val eventLoader = DefaultEventLoader(eventRepository, ::onEventsLoaded)
    private val placeLoader = DefaultPlaceLoader(placeRepository, ::onPlacesLoaded)

    private val blockScope = LanguageFunctionBlock(
            this,
            FunctionBlockScopeLogger()
    )

    /**
     * Starts the state from a default CumulativeMapViewState and feeds it, with each new result,
     * to mapToState.
     */
    init {
        mutableViewStateData.scanMap(
                CumulativeMapViewState(),
                mutableResultData,
                this::mapToState
        )
    }

    /**
     * Receives the last state and one result and lets the result build the next state, so each
     * result type decides which fields it keeps and which it replaces.
     */
    private fun mapToState(lastState: CumulativeMapViewState, result: CumulativeMapViewResult): CumulativeMapViewState {
        return result.toViewState(lastState)
    }

    //EVENTS LOADED
    private var eventPois: List<Event> = emptyList()
    /**
     * The animator gets events plus whatever places are already known. For example, 3 events
     * arriving before any places give 3 positions, and 5 places arriving later give 8.
     */
    private suspend fun onEventsLoaded(events: List<Event>) {
        eventPois = events
        onPoisLoaded(eventPois + placePois)

        // The result is posted after the camera effect, so a camera move can be queued before the
        // state shows the new events.
        mutableResultData.changeValue(CumulativeMapViewResult.EventsLoaded(events))
    }

    //POIS LOADED
    private var placePois: List<Place> = emptyList()
    /**
     * Mirrors onEventsLoaded, with places listed first; the camera effect again goes out before
     * the state result.
     */
    private suspend fun onPlacesLoaded(places: List<Place>) {
        placePois = places
        onPoisLoaded(placePois + eventPois)
        mutableResultData.changeValue(CumulativeMapViewResult.PlacesLoaded(places))
    }

    //STYLED SEGMENTS LOADED
    private suspend fun loadStyledSegments(modifiers: List<ItemModifier>) {
        // The whole Segments object goes to the animator first, then only its collection is
        // wrapped into a SegmentsLoaded result.
        styledSegmentsRepository.get(modifiers).also(::onSegmentsLoaded).collection
                .let(CumulativeMapViewResult::SegmentsLoaded).let { mutableResultData.changeValue(it) }
    }

    private fun onSegmentsLoaded(segments: Segments) {
        animator?.onSegmentsLoaded(segments.collection)?.let(CumulativeMapViewEffect::MoveToPosition)?.let { postEvent(mutableViewEffectData, it) }
    }

    private fun onPoisLoaded(result: List<BasePositionableItem>) {
        // Only the positions of the items are handed to the animator; a null return from the
        // animator means no camera move.
        animator?.onPoisLoaded(result.map { it.position })?.let(CumulativeMapViewEffect::MoveToPosition)?.let { postEvent(mutableViewEffectData, it) }
    }

    //ui actions
    fun loadPois(modifiers: List<ItemModifier>) {
        // Wrapped in executeOnce under the key "loadPois", unlike reloadPois, which launches a
        // fresh load on every call.
        blockScope.executeOnce("loadPois") {
            // WithPosition is appended to the caller's modifiers, because onPoisLoaded reads every
            // item's position.
            launch { placeLoader.loadPlaces(modifiers + ItemModifier.WithPosition) }
        }
    }

    fun loadEvents(modifiers: List<ItemModifier>) {
        blockScope.executeOnce("loadEvents") {
            launch { eventLoader.loadEvents(modifiers + ItemModifier.WithPosition) }
        }
    }

    fun loadSegments(modifiers: List<ItemModifier> = emptyList()) {
        blockScope.executeOnce("loadSegments") {
            launch { loadStyledSegments(modifiers) }
        }
    }

    /**
     * Same load as loadPois but without the executeOnce guard, so repeated calls each start a new
     * coroutine.
     */
    fun reloadPois(modifiers: List<ItemModifier>) {
        launch { placeLoader.loadPlaces(modifiers + ItemModifier.WithPosition) }
    }

    fun reloadSegments(modifiers: List<ItemModifier> = emptyList()) {
        launch { loadStyledSegments(modifiers) }
    }

    fun registerAnimator(animator: CumulativeMapAnimator) {
        this.animator = animator
    }

    fun onMapClicked(position: LatLngAlt, zoom: Float, router: Router) {
        launch {
            // The router type is read from global settings on each click, so a settings change
            // applies to the next click.
            val routerType = TreespotApplication.settings.databaseSettings.routerSettings.routerType
            ClickedSegments(position, zoom, router.allSegments, routerType)
                    .getClickedTrips(tripRepository)
                    .also {
                        // An empty hit becomes a ClickedInMap effect carrying the tapped point;
                        // otherwise the matched trips are shown.
                        if (it.noneClicked)
                            noneTripClicked(position)
                        else
                            tripsClicked(it)
                    }
        }
    }

    private fun tripsClicked(clickedTrips: ClickedTrips) {
        postEvent(mutableViewEffectData, CumulativeMapViewEffect.ShowClickedTrips(clickedTrips))
    }

    private fun noneTripClicked(position: LatLngAlt) {
        postEvent(mutableViewEffectData, CumulativeMapViewEffect.ClickedInMap(position))
    }

    /**
     * Posts both a state result, which keeps the selection in the state, and a one-off effect for
     * the view.
     */
    fun mapRouteSelected(mapRoute: MapRoute) {
        mutableResultData.postValue(CumulativeMapViewResult.OnTripSelected(mapRoute))
        postEvent(mutableViewEffectData, CumulativeMapViewEffect.OnTripSelected(mapRoute))
    }

    fun mapRouteDeselected() {
        mutableResultData.postValue(CumulativeMapViewResult.OnTripDeselected)
    }

    fun showEndNavigationPoint(position: LatLngAlt) {
        mutableResultData.postValue(CumulativeMapViewResult.OnNavigationEndPointSelected(position))
        postEvent(mutableViewEffectData, CumulativeMapViewEffect.OnNavigationEndPointSelected(position))
    }

    fun showStartNavigationPoint(position: LatLngAlt) {
        mutableResultData.postValue(CumulativeMapViewResult.OnNavigationStartPointSelected(position))
        postEvent(mutableViewEffectData, CumulativeMapViewEffect.OnNavigationStartPointSelected(position))
    }

    /**
     * Only a result is posted; the state decides how the stored start and end points are
     * exchanged.
     */
    fun swapNavigationPoints() {
        mutableResultData.postValue(CumulativeMapViewResult.SwapNavigationPoints)
    }

    fun hideStartNavigationPoint() {
        mutableResultData.postValue(CumulativeMapViewResult.OnNavigationStartPointCleared)
    }

    fun hideEndNavigationPoint() {
        mutableResultData.postValue(CumulativeMapViewResult.OnNavigationEndPointCleared)
    }

    /**
     * Emits the camera move directly, without going through the animator or the state.
     */
    fun updateCamera(update: CameraPositionUpdate.ToPointZoom) {
        postEvent(mutableViewEffectData, CumulativeMapViewEffect.MoveToPosition(update))
    }

    fun removeSegments() {
        // Uses the value setter rather than postValue, so it must run on the main thread. The
        // empty segment list posts no camera effect.
        mutableResultData.value = CumulativeMapViewResult.SegmentsLoaded(emptyList())
    }
}
