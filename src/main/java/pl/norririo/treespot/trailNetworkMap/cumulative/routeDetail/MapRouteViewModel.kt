/*
 * Holds the route detail panel's state. Each user action is posted as a MapRouteViewResult, and
 * the state LiveData folds every result into the previous MapRouteViewState. A selected route
 * arrives through mapRouteSelected, while the show methods and hideRoutePanelClicked only change
 * which panel view is active. The hide toggle reads the current state and keeps the last visible
 * view in a field so that it can restore it.
 */
package pl.norririo.treespot.trailNetworkMap.cumulative.routeDetail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import pl.norririo.library.mvvm.architecture.liveData.scanMap
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.treespot.appGuide.map.cumulative.route.detail.panelViews.RouteDetailActiveViewType
import pl.norririo.treespot.trailNetworkMap.cumulative.routeDetail.navigation.NavigationManager
import pl.norririo.treespot.trailNetworkMap.cumulative.routeDetail.viewData.MapRouteViewResult
import pl.norririo.treespot.trailNetworkMap.cumulative.routeDetail.viewData.MapRouteViewState
import pl.norririo.treespot.trailNetworkMap.mapRoute.MapRoute

class MapRouteViewModel : BaseCoroutineViewModel() {

    /**
     * Exposed only as stateData, and never set directly; its values come from the scanMap wiring
     * in init.
     */
    private var mutableStateData = MediatorLiveData<MapRouteViewState>()
    internal val stateData: LiveData<MapRouteViewState> = mutableStateData
    private var mutableResultData = MutableLiveData<MapRouteViewResult>()
    /**
     * The panel restored when the hidden panel is shown again; it stays INFO until a non-empty
     * view has been hidden.
     */
    private var lastActiveView = RouteDetailActiveViewType.INFO

    private val manager: NavigationManager

    init {
        // Starts from an empty MapRouteViewState and passes each posted result, together with the
        // latest state, to mapResultToState.
        mutableStateData.scanMap(MapRouteViewState(), mutableResultData, ::mapResultToState)
        manager = NavigationManager(this)
    }

    private fun mapResultToState(
        lastState: MapRouteViewState,
        result: MapRouteViewResult
    ): MapRouteViewState {
        return result.toViewState(lastState)
    }

    /**
     * The caller chooses which panel opens with the route, and INFO is used when none is given.
     */
    internal fun mapRouteSelected(mapRoute: MapRoute, activeView: RouteDetailActiveViewType = RouteDetailActiveViewType.INFO) {
        mutableResultData.value = MapRouteViewResult.Loaded(mapRoute, activeView)
    }

    fun showInfoPanel() {
        mutableResultData.value = MapRouteViewResult.NewActiveView(RouteDetailActiveViewType.INFO)
    }

    fun showPois() {
        mutableResultData.value = MapRouteViewResult.NewActiveView(RouteDetailActiveViewType.POI)
    }

    fun showChart() {
        mutableResultData.value = MapRouteViewResult.NewActiveView(RouteDetailActiveViewType.CHART)
    }

    /**
     * Works as a toggle. With CHART active, a click saves CHART and emits EMPTY, and the next
     * click finds EMPTY and emits CHART again. Before any state exists, activeView is null, so
     * nothing is saved and EMPTY is emitted.
     */
    fun hideRoutePanelClicked() {
        val activeView = mutableStateData.value?.activeView
        val routeDetailActiveViewType: RouteDetailActiveViewType
        if (activeView == RouteDetailActiveViewType.EMPTY)
            routeDetailActiveViewType = lastActiveView
        else {
            saveLastActiveView(activeView)
            routeDetailActiveViewType = RouteDetailActiveViewType.EMPTY
        }
        mutableResultData.value =
            MapRouteViewResult.NewActiveView(routeDetailActiveViewType)
    }

    private fun saveLastActiveView(currentActiveView: RouteDetailActiveViewType?) {
        currentActiveView?.let { lastActiveView = currentActiveView }
    }

    /**
     * Ending navigation only switches the active view back to INFO; this view model keeps no
     * navigation state of its own.
     */
    fun stopNavigation() {
        showInfoPanel()
    }

}
