/*
 * Drives a route planner on the trail map, where the user fills a start and an end point from
 * search results, the current location or a tap on the map, and then asks for a walking route
 * between them. Every state change goes in as a MapNavigationViewResult on mutableResultData, and
 * scanMap folds it into the MapNavigationViewState exposed as stateData. Map actions leave
 * separately as MapNavigationViewEffect events on effectData. A picked result is resolved to a
 * SelectedNavigationPoint, which is stored in the state and also sent to the map when it carries a
 * position. Choosing the pick-from-map entry sets a picking mode, which the next map or POI click
 * consumes and resets to NONE.
 */
package pl.norririo.treespot.trailNetworkMap.navigation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.github.alvezo.coroutineLocation.provider.waitForLocation
import com.github.alvezo.coroutinePermission.CoroutinePermissions
import com.google.android.gms.maps.model.LatLng

import kotlin.time.milliseconds

import kotlinx.coroutines.launch

import pl.norririo.framework.core.init.Core
import pl.norririo.library.android_utils_library.location.toLatLngAlt
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.lifecycledObject.LifecycledObject
import pl.norririo.library.mvvm.architecture.liveData.changeValue
import pl.norririo.library.mvvm.architecture.liveData.postEvent
import pl.norririo.library.mvvm.architecture.liveData.scanMap
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.library.navigationEngine.configuration.DefaultDurationCalculator
import pl.norririo.library.navigationEngine.navigation.NavigationType
import pl.norririo.library.navigationEngine.routeFinder.FoundRoute
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.searchLibrary.engine.SearchEngine
import pl.norririo.library.searchLibrary.result.DefaultSearchResult
import pl.norririo.library.searchLibrary.result.SearchResult
import pl.norririo.library.units.duration.toKotlinDuration
import pl.norririo.treespot.appMap.poi.Poi
import pl.norririo.treespot.application_core.LocationRequests
import pl.norririo.treespot.coretreespotbridge.map.MapPoint
import pl.norririo.treespot.coretreespotbridge.router.segment.RouteSegment
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.navigation.NavigationRepository
import pl.norririo.treespot.guideCommon.place.repository.PlaceRepository
import pl.norririo.treespot.guideCommon.search.result.SearchResultLocation
import pl.norririo.treespot.guideCommon.search.result.SearchResultPlace
import pl.norririo.treespot.guideCommon.search.result.SearchResultTrip
import pl.norririo.treespot.guideCommon.segment.SegmentWithAttribute
import pl.norririo.treespot.guideCommon.segment.attribute.SegmentAttribute
import pl.norririo.treespot.guideCommon.trip.repository.TripRepository
import pl.norririo.treespot.search.results.SearchResultSelectFromMap
import pl.norririo.treespot.search.results.SearchResultSelectedLocation
import pl.norririo.treespot.search.results.SearchResultUserLocation
import pl.norririo.treespot.trailNetworkMap.R
import pl.norririo.treespot.trailNetworkMap.mapRoute.MapRoute
import pl.norririo.treespot.trailNetworkMap.mapRoute.MapRouteDetailConnection
import pl.norririo.treespot.trailNetworkMap.navigation.viewData.MapNavigationViewEffect
import pl.norririo.treespot.trailNetworkMap.navigation.viewData.MapNavigationViewResult
import pl.norririo.treespot.trailNetworkMap.navigation.viewData.MapNavigationViewState

/**
 * The collaborators are used only inside coroutines: search for the field queries, the trip and
 * place repositories to resolve a picked result to a position, and the navigation repository to
 * find the route.
 */
class MapNavigationViewModel(
    private val search: SearchEngine,
    private val tripRepository: TripRepository,
    private val placeRepository: PlaceRepository,
    private val navigationRepository: NavigationRepository,
) : BaseCoroutineViewModel() {

    /**
     * Only the scanMap set up in init writes this, and it writes only from results, so reading
     * stateData.value gives the folded picture of both fields and the picking mode.
     */
    private val mutableStateData: MediatorLiveData<MapNavigationViewState> = MediatorLiveData()
    val stateData: LiveData<MapNavigationViewState> = mutableStateData

    /**
     * Every input to the state passes through here. Coroutines use postValue, while onMapClicked,
     * onPoiClicked and clearSelectPointState assign value directly, so the new mode is in place
     * before they return.
     */
    private val mutableResultData: MutableLiveData<MapNavigationViewResult> = MutableLiveData()
    /**
     * Carries commands for the map that are not part of the folded state; postEvent wraps each one
     * in a LifecycledObject.
     */
    private val mutableEffectData: MutableLiveData<LifecycledObject<MapNavigationViewEffect>> =
        MutableLiveData()
    val effectData: LiveData<LifecycledObject<MapNavigationViewEffect>> = mutableEffectData

    /**
     * Each field has its own instance, so typing in or clearing one field never cancels the search
     * of the other.
     */
    private val startPointDebounce = DebounceLaunch(this)
    private val endPointDebounce = DebounceLaunch(this)

    init {
        mutableStateData.scanMap(
            initialState = MapNavigationViewState(),
            source = mutableResultData,
            mapper = this::mapResultToState
        )
        // Observed here as well, so the picking mode is folded in while no panel shows the state.
        stateData.observe(this, Observer {})
    }

    /**
     * Before any state exists this falls back to NONE, so a click at that point is never treated
     * as a pick.
     */
    private val selectingNavigationState
        get() = stateData.value?.selectingNavigationPointState
            ?: SelectingNavigationPointState.NONE

    private fun mapResultToState(
        lastState: MapNavigationViewState,
        result: MapNavigationViewResult
    ): MapNavigationViewState {
        // Each result applies itself to the previous state; this only adapts that to the mapper
        // signature that scanMap expects.
        return result.toViewState(lastState)
    }

    /**
     * These are the fixed options a field shows after it is cleared, with the pick-from-map entry
     * first and the user-location entry second.
     */
    private val customs = listOf<DefaultSearchResult>(SearchResultSelectFromMap, SearchResultUserLocation)

    /**
     * The search runs through the start debouncer with a 200 ms delay, and the list it returns is
     * posted as StartPointLoaded without filtering.
     */
    fun queryForStartPoint(query: String) {
        startPointDebounce.launch(delayTime = 200.milliseconds) {
            val list = search.query(query)
            mutableResultData.postValue(MapNavigationViewResult.StartPointLoaded(list))
        }
    }

    /**
     * This is the same as queryForStartPoint, but it uses the end debouncer and posts
     * EndPointLoaded.
     */
    fun queryForEndPoint(query: String) {
        endPointDebounce.launch(delayTime = 200.milliseconds) {
            val list = search.query(query)
            mutableResultData.postValue(MapNavigationViewResult.EndPointLoaded(list))
        }
    }

    /**
     * Runs in a coroutine because resolving a trip, a place or the user's location suspends. The
     * order is: store the point, tell the map only if the point has a position, then turn on
     * picking mode. For example, choosing SearchResultSelectFromMap resolves to null, so nothing
     * is stored or sent and only the mode becomes START.
     */
    fun onStartPointResultSelected(result: SearchResult) {
        launch {
            val selectedPoint = mapToSelectedNavigationPoint(result)

            selectedPoint?.let {
                mutableResultData.postValue(MapNavigationViewResult.StartPointSelected(it))
            }

            // A Message point, such as a failed location fix, is stored in the state but places no
            // marker.
            dispatchStartPointSelected((selectedPoint as? SelectedNavigationPoint.Position)?.position)

            if (result == SearchResultSelectFromMap) {
                mutableResultData.changeValue(
                    MapNavigationViewResult.SelectNavigationPointStateChanged(
                        SelectingNavigationPointState.START
                    )
                )
            }
        }

    }

    /**
     * Mirrors onStartPointResultSelected for the end field, and the pick-from-map entry switches
     * the mode to END instead.
     */
    fun onEndPointResultSelected(result: SearchResult) {
        launch {
            val selectedPoint = mapToSelectedNavigationPoint(result)

            selectedPoint?.let {
                mutableResultData.postValue(MapNavigationViewResult.EndPointSelected(it))
            }

            dispatchEndPointSelected((selectedPoint as? SelectedNavigationPoint.Position)?.position)

            if (result == SearchResultSelectFromMap) {
                mutableResultData.changeValue(
                    MapNavigationViewResult.SelectNavigationPointStateChanged(
                        SelectingNavigationPointState.END
                    )
                )
            }
        }

    }

    fun clearStartSelection() {
        // Reloading the fixed entries restores the field's initial options before the map is told
        // to remove the start marker; a search still pending would replace them, so it is dropped.
        startPointDebounce.cancel()
        mutableResultData.postValue(MapNavigationViewResult.StartPointLoaded(customs))
        mutableEffectData.postEvent(MapNavigationViewEffect.StartPositionCleared)
    }

    fun clearEndSelection() {
        // Takes the same steps as clearStartSelection, but for the end field and its marker.
        endPointDebounce.cancel()
        mutableResultData.postValue(MapNavigationViewResult.EndPointLoaded(customs))
        mutableEffectData.postEvent(MapNavigationViewEffect.EndPositionCleared)
    }

    /**
     * Finds the route between the two picked positions; the map shows it, or the user is told
     * that no route joins them.
     */
    fun startNavigation() {
        // Both points must be Positions; if either is missing or is still a Message, the call does
        // nothing. The points are read before launching, so a change to the state during the
        // search does not affect it.
        val start = stateData.value?.selectedStartPoint as? SelectedNavigationPoint.Position ?: return
        val end = stateData.value?.selectedEndPoint as? SelectedNavigationPoint.Position ?: return
        launch {
            val route = navigationRepository.findRoute(start.position, end.position)
            // For example, a start named Station and an end named Lake give a route called
            // "Station - Lake". A route not flagged isCorrect posts CouldntFindRoute instead.
            mutableEffectData.postEvent(
                if (route.isCorrect) MapNavigationViewEffect.OnNavigationRouteCreated(route.toMapRoute("${start.name} - ${end.name}"))
                else MapNavigationViewEffect.CouldntFindRoute
            )
        }
    }

    /**
     * The route as one segment of its trace, with its walking time.
     */
    private fun FoundRoute.toMapRoute(name: String) = MapRoute(
        name = name,
        photo = Photo.Resource(R.drawable.ic_location_arrow),
        duration = DefaultDurationCalculator.calculateDuration(NavigationType.FOOT, length).toKotlinDuration(),
        length = length,
        segments = listOf(
            SegmentWithAttribute(
                RouteSegment(0, 0, 0, trace.map { MapPoint(it.latitude, it.longitude, it.altitude) }, length.inMeters),
                SegmentAttribute(0, 0, isReversed = false, inMainPathOrRoute = true)
            )
        ),
        pois = emptyList(),
        mapRouteDetailConnection = MapRouteDetailConnection.CannotStartDetail
    )

    /**
     * This and dispatchStartPointSelected let only positioned points reach the map; a null
     * position, from a Message or an unresolved result, posts nothing.
     */
    private fun dispatchEndPointSelected(position: LatLngAlt?) {
        if (position != null) {
            mutableEffectData.postEvent(MapNavigationViewEffect.EndPositionSelected(position))
        }
    }

    private fun dispatchStartPointSelected(position: LatLngAlt?) {
        if (position != null) {
            mutableEffectData.postEvent(MapNavigationViewEffect.StartPositionSelected(position))
        }
    }

    /**
     * Trips and places are loaded from their repositories, locations and map taps already carry
     * their coordinates, and the user's location is awaited. Any other type, such as
     * SearchResultSelectFromMap, yields null.
     */
    private suspend fun mapToSelectedNavigationPoint(
        result: SearchResult,
    ): SelectedNavigationPoint? {
        return when (result) {
            is SearchResultTrip -> {
                onTripSelected(result)
            }

            is SearchResultPlace -> {
                onPlaceSelected(result)
            }

            is SearchResultLocation -> {
                onLocationSelected(result)
            }

            is SearchResultSelectedLocation -> {
                // Map taps from onMapClicked arrive as this type, with their label resolved from
                // the result's text in the application context.
                SelectedNavigationPoint.Position(result.latLng, result.selectedResultText.getText(Core.appContext))
            }

            is SearchResultUserLocation -> {
                onUserLocationSelected()
            }

            else -> null
        }

    }

    private suspend fun onUserLocationSelected(
    ): SelectedNavigationPoint {
        // Suspends until waitForLocation returns, using the app-wide fast location request and the
        // shared permission helper.
        val locationState = waitForLocation(
            LocationRequests.fastLocationRequest,
            CoroutinePermissions.instance,
            3
        )
        // A location state without a usable position converts to null here.
        val position: LatLngAlt? = locationState.toLatLngAlt()
        return if (position != null) {
            // A raw location has no place name, so its label is the coordinates written out in
            // geographic format.
            SelectedNavigationPoint.Position(position, position.toGeographicCoordinateFormat())
        } else {
            // The failure stays a SelectedNavigationPoint rather than null, so the field is still
            // updated with the localized error.
            SelectedNavigationPoint.Message(Core.appContext.getString(R.string.msg_location_error))
        }
    }

    private fun onLocationSelected(
        result: SearchResultLocation,
    ): SelectedNavigationPoint {
        return SelectedNavigationPoint.Position(result.location.position, result.location.name)
    }

    private suspend fun onPlaceSelected(place: SearchResultPlace): SelectedNavigationPoint {
        // The place must exist: if the repository returns null, the !! throws inside the launched
        // coroutine.
        val placeItem = placeRepository.getPlace(ItemId.fromId(place.id))!!
        return SelectedNavigationPoint.Position(placeItem.position, placeItem.name)
    }

    private suspend fun onTripSelected(
        trip: SearchResultTrip,
    ): SelectedNavigationPoint {
        // Unlike the place lookup, the trip lookup passes the search result's id as it is.
        val tripItem = tripRepository.getTrip(trip.id)
        return SelectedNavigationPoint.Position(tripItem.position, tripItem.name)
    }

    fun swapPoints() {
        // Only a result is posted and no effect is sent, so nothing here tells the map about the
        // swap.
        mutableResultData.postValue(MapNavigationViewResult.SwapPoints)

    }

    // Returns true when the click was used to pick a navigation point.
    fun onMapClicked(latLng: LatLng): Boolean {
        // During a pick, the tap becomes a SearchResultSelectedLocation and follows the same path
        // as a chosen search result, so it is resolved, stored and marked inside a coroutine.
        when (selectingNavigationState) {
            SelectingNavigationPointState.START -> onStartPointResultSelected(
                SearchResultSelectedLocation(
                    latLng.toLatLngAlt(),
                    Photo.Resource(R.drawable.ic_location_arrow)
                )
            )

            SelectingNavigationPointState.END -> onEndPointResultSelected(
                SearchResultSelectedLocation(
                    latLng.toLatLngAlt(),
                    Photo.Resource(R.drawable.ic_location_arrow)
                )
            )

            SelectingNavigationPointState.NONE -> {}
        }

        // Nothing in the pick path changes the mode synchronously, since the selection is posted
        // and the mode switch happens only for SearchResultSelectFromMap. This value therefore
        // still reflects the mode the click found.
        val wasSelecting = selectingNavigationState != SelectingNavigationPointState.NONE

        // The picking mode ends with this click. A tap made with no pick in progress only sets
        // NONE again and returns false.
        mutableResultData.value =
            MapNavigationViewResult.SelectNavigationPointStateChanged(SelectingNavigationPointState.NONE)
        return wasSelecting
    }

    fun clearSelectPointState() {
        // Only a mode change to NONE is sent; no selection or clearing result is posted.
        mutableResultData.value =
            MapNavigationViewResult.SelectNavigationPointStateChanged(SelectingNavigationPointState.NONE)
    }

    /**
     * Follows the same flow as onMapClicked, but the POI becomes a SearchResultPlace. Its point is
     * therefore loaded from placeRepository by the POI item's id, and a missing place throws in
     * the coroutine.
     */
    fun onPoiClicked(poi: Poi): Boolean {
        when (selectingNavigationState) {
            SelectingNavigationPointState.START -> onStartPointResultSelected(
                SearchResultPlace(
                    poi.item.id,
                    poi.item.name,
                    Photo.Resource(R.drawable.ic_map_marker)
                )
            )

            SelectingNavigationPointState.END -> onEndPointResultSelected(
                SearchResultPlace(
                    poi.item.id,
                    poi.item.name,
                    Photo.Resource(R.drawable.ic_map_marker)
                )
            )

            SelectingNavigationPointState.NONE -> {}
        }

        val wasSelecting = selectingNavigationState != SelectingNavigationPointState.NONE

        mutableResultData.value =
            MapNavigationViewResult.SelectNavigationPointStateChanged(SelectingNavigationPointState.NONE)
        return wasSelecting
    }


}
