/*
 * Draws a trail-network map and keeps it in step with a shared CumulativeMapViewModel. The model's
 * view states drive the POIs, all segments, the selected trip and the navigation markers, and its
 * one-shot view effects drive camera moves and the trip cloud. Map clicks go first to
 * MapNavigationViewModel and then, together with the router, to the cumulative view model. User
 * choices such as selecting a trip, a place or a navigation end point are passed to the parent
 * activity's CumulativeMapPort. renderViewState stores lastViewState and toggles backCallback,
 * which the back handler then reads, so a back press while a trip is selected only deselects it.
 */
package pl.norririo.treespot.trailNetworkMap.cumulative.map

import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.view.doOnLayout
import androidx.core.view.updateLayoutParams
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolylineOptions
import library.admistad.pl.map_library.CameraUpdate.zoom
import library.admistad.pl.map_library.LayerPicker.Tile.DefaultTileFactory
import library.admistad.pl.map_library.Poi.PoiCreator
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.router.style.RouterStylist
import pl.norririo.framework.guide.router.RouterInitializationService
import pl.norririo.library.android_utils_library.ParentActivityDelegate
import pl.norririo.library.android_utils_library.files.KmlReader
import pl.norririo.library.android_utils_library.lazyFragment
import pl.norririo.library.android_utils_library.location.toLatLng
import pl.norririo.library.android_utils_library.location.toLatLngAlt
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.mapButtonsLibrary.userLocation.UserLocationButton
import pl.norririo.library.mapButtonsLibrary.userLocation.UserLocationViewModel
import pl.norririo.library.mvvm.architecture.liveData.observeEvent
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.view_utils_library.color.loadColorAttr
import pl.norririo.library.view_utils_library.dip
import pl.norririo.library.view_utils_library.insets.getActivityInsets
import pl.norririo.library.view_utils_library.loadColor
import pl.norririo.map_engine.cameraUpdate.CameraPositionUpdate
import pl.norririo.treespot.appGuide.CustomTileFactory
import pl.norririo.treespot.appMap.BaseMapFragment
import pl.norririo.treespot.appMap.cloud.TripCloudView
import pl.norririo.treespot.appMap.draftsman.SegmentDraftsman
import pl.norririo.treespot.appMap.poi.Poi
import pl.norririo.treespot.appMap.poi.PoiIconGenerator
import pl.norririo.treespot.appMap.poi.PoiInfoWindowAdapter
import pl.norririo.treespot.application_core.MapNavigationOverlay
import pl.norririo.treespot.coretreespotbridge.map.MapSegment
import pl.norririo.treespot.coretreespotbridge.router.Router
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapAnimatePolicy
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapLoadPolicy
import pl.norririo.treespot.guideCommon.cumulativeMap.DefaultCumulativeMapAnimator
import pl.norririo.treespot.guideCommon.item.BaseItem
import pl.norririo.treespot.guideCommon.place.Place
import pl.norririo.treespot.guideCommon.segment.StylableSegment
import pl.norririo.treespot.guideCommon.trip.Trip
import pl.norririo.treespot.trailNetworkMap.R
import pl.norririo.treespot.trailNetworkMap.cumulative.longClickCloud.LongClickCloudManager
import pl.norririo.treespot.trailNetworkMap.cumulative.map.viewData.CumulativeMapViewEffect
import pl.norririo.treespot.trailNetworkMap.cumulative.map.viewData.CumulativeMapViewState
import pl.norririo.treespot.trailNetworkMap.navigation.MapNavigationViewModel

/**
 * Map screen built on BaseMapFragment; all wiring happens in onViewStateRestored, and observers
 * and the back callback are bound to viewLifecycleOwner.
 */
class CumulativeMapFragment : BaseMapFragment() {

    /**
     * Resolved from the hosting activity through ParentActivityDelegate; it receives trip, place
     * and navigation-point selections and supplies the load and animate policies.
     */
    private val port by ParentActivityDelegate<CumulativeMapPort>()

    /**
     * All three view models come from sharedViewModel, so fragments sharing the host activity see
     * the same state.
     */
    private val userLocationViewModel: UserLocationViewModel by sharedViewModel()
    private val viewModel: CumulativeMapViewModel by sharedViewModel()
    private val navigationViewModel: MapNavigationViewModel by sharedViewModel()

    /**
     * Map helpers are created through lazyFragment on first access, after mapView exists.
     */
    private val poiCreator by lazyFragment { createPoiCreator() }
    private val cloudView by lazyFragment { createCloudView() }
    /**
     * Separate draftsmen let the highlighted trip be drawn or cleared without redrawing the whole
     * network.
     */
    private val globalDraftsman by lazyFragment { createDraftsman() }
    private val selectedDraftsman by lazyFragment { createDraftsman() }
    private val mapNavigationOverlay by lazyFragment { MapNavigationOverlay(mapView) }

    /**
     * A point picked from the long-click cloud becomes the navigation end point via
     * setNavigationPoint.
     */
    private val longClickCloudManager by lazyFragment { LongClickCloudManager(mapView, ::setNavigationPoint) }

    /**
     * Last rendered state; the back callback reads it to decide whether a trip is selected.
     */
    private var lastViewState: CumulativeMapViewState? = null
    /**
     * Kept so renderViewState can enable or disable back handling as selection changes.
     */
    private var backCallback: OnBackPressedCallback? = null

    override val baseMapLayoutId = R.layout.fragment_cumulative_map
    /**
     * tileNameList[0] is treated as the old map by changeTile, and tileNameList[1] is the fallback
     * default tile.
     */
    override val tileFactory: DefaultTileFactory by lazy { CustomTileFactory(requireContext()) }

    override fun onResume() {
        super.onResume()
        println("Alex test on resume")
    }

    /**
     * The setup calls repeat whenever the view is recreated; observers tied to viewLifecycleOwner
     * are removed with the old view.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        setupInsets()
        setupUserLocation()
        setupMapPolicies()
        setupViewModel()
        setupClicks()
        longClickCloudManager.initialize()
        setupOnBackClicked()
        setupKmlRegion()

        // setupClicks and hideOtherSegments post work to controlledRouter, so the router is
        // started here when it is not alive.
        if (!TreespotApplication.controlledRouter.isAlive) RouterInitializationService.defaultStart()
    }

    /**
     * Each node list read from the raw KML resource becomes one polyline in colorSecondary with
     * width 3.5, drawn once the map is ready.
     */
    private fun setupKmlRegion() {
        mapView.runOnMap {
            val inputStream = resources.openRawResource(R.raw.bpn)
            val reader = KmlReader(inputStream)

            val trails = reader.read()

            trails.map { nodes ->
                val options = PolylineOptions()
                    .addAll(nodes.map { it.toLatLng() })
                    .color(loadColorAttr(R.attr.colorSecondary).colorValue)
                    .width(3.5F)

                it.addPolyline(options)
            }
        }
    }

    /**
     * Remembers the last tile that was not the old map, so toggling back restores it.
     */
    private var lastPickedNotOldMap: String? = null

    /**
     * Toggles tiles: if the current tile is tileNameList[0], the remembered tile returns;
     * otherwise the old map is shown. Example: with "X" current, the old map is picked and "X"
     * remembered; the next call restores "X".
     */
    fun changeTile() {
        val currentTile = layerPicker?.tileMemory?.currentTileName
        if (currentTile == tileFactory.tileNameList[0]) {
            changeTileToDefault()
        } else {
            changeTileToOldMap()
        }
    }

    /**
     * The current tile is remembered only when it is not already the old map. checkTile may return
     * null, and then the picker is left unchanged. The camera then jumps to a fixed position at
     * zoom 15.
     */
    fun changeTileToOldMap() {
        layerPicker?.tileMemory?.currentTileName?.takeIf { it != tileFactory.tileNameList[0] }?.let { lastPickedNotOldMap = it }
        tileFactory
            .checkTile(tileFactory.tileNameList[0])
            .also {
                if (it != null) layerPicker?.onTileChange(it)
            }

        mapView.runOnMap { map ->
            map.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(49.017002, 22.887823), 15F
                )
            )
        }
    }

    /**
     * Uses tileNameList[1] when no other tile was remembered.
     */
    private fun changeTileToDefault() {
        tileFactory.checkTile(
            lastPickedNotOldMap ?: tileFactory.tileNameList[1]
        ).also {
            if (it != null) layerPicker?.onTileChange(it)
        }

    }

    /**
     * Forwarded to the port; used as the long-click cloud's callback.
     */
    internal fun setNavigationPoint(latLngAlt: LatLngAlt) {
        port.selectEndNavigationPoint(latLngAlt)
    }

    private fun setupOnBackClicked() {
        backCallback = requireActivity()
            .onBackPressedDispatcher
            .addCallback(viewLifecycleOwner) {
                // The callback turns itself off when no trip is selected, so the re-dispatched
                // back press reaches the next handler or the default behaviour instead of looping
                // back into this callback; renderViewState turns it on again for a selected trip.
                // With a selected trip, back only deselects it.
                isEnabled = lastViewState?.selectedTrip != null

                if (isEnabled) {
                    port.deselectTrip()
                } else {
                    requireActivity().onBackPressed()
                }
            }
    }

    /**
     * The animator is built from the port's animate policy and registered before state and effect
     * observation starts.
     */
    private fun setupViewModel() {
        viewModel.registerAnimator(DefaultCumulativeMapAnimator(port.policy.animatePolicy))

        viewModel.viewStateData
            .observeSkipNull(viewLifecycleOwner, ::renderViewState)
        viewModel.viewEffectData
            .observeEvent(viewLifecycleOwner, ::resolveViewEffect)
    }

    /**
     * Each load policy triggers one load call, in list order; a policy listed twice loads twice.
     */
    private fun setupMapPolicies() {
        port.policy.loadPolicies.forEach {
            when (it) {
                is CumulativeMapLoadPolicy.Trip -> viewModel.loadSegments(it.modifiers)
                is CumulativeMapLoadPolicy.Places -> viewModel.loadPois(it.modifiers)
                is CumulativeMapLoadPolicy.Events -> viewModel.loadEvents(it.modifiers)
            }
        }
    }

    /**
     * Wires position tracking and the location button to the shared UserLocationViewModel.
     */
    private fun setupUserLocation() {
        prepareUserLocationPosition(userLocationViewModel)
        prepareUserLocationButton(requireView().findViewById(R.id.location_button), userLocationViewModel)
    }

    /**
     * Both buttons sit 8 dp inside the system window insets. Example: a 24 px top inset gives
     * topMargin 24 + dip(8). The margins are recomputed on every insets emission.
     */
    private fun setupInsets() {
        getActivityInsets()
            .observeSkipNull(viewLifecycleOwner) {
                requireView().findViewById<ImageButton>(R.id.map_layer_button)
                    .updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        topMargin = it.systemWindowInsetTop + dip(8)
                        leftMargin = it.systemWindowInsetLeft + dip(8)
                    }

                requireView().findViewById<UserLocationButton>(R.id.location_button)
                    .updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        topMargin = it.systemWindowInsetTop + dip(8)
                        rightMargin = it.systemWindowInsetRight + dip(8)
                    }
            }
    }

    /**
     * Registered inside a router post so the router instance can be passed on. The navigation view
     * model handles the click first, and onMapClicked runs only when it returns false.
     */
    private fun setupClicks() {
        TreespotApplication.controlledRouter.post {
            mapView.addOnMapClickAction { map, latLng ->
                if (!navigationViewModel.onMapClicked(latLng))
                    onMapClicked(latLng, map, it)
                false
            }
        }
    }

    /**
     * The click is sent with the current zoom and converted to LatLngAlt; any open long-click
     * cloud is hidden.
     */
    internal fun onMapClicked(latLng: LatLng, map: GoogleMap, router: Router) {
        viewModel.onMapClicked(latLng.toLatLngAlt(), map.zoom, router)
        longClickCloudManager.hide()
    }

    /**
     * Maps each one-shot effect to a camera move, a cloud change or a port call.
     */
    private fun resolveViewEffect(viewEffect: CumulativeMapViewEffect) {
        when (viewEffect) {
            is CumulativeMapViewEffect.MoveToPosition ->
                // A move to bounds needs the map's size, so it waits for the map view's layout
                mapView.runOnMap { map -> mapView.doOnLayout { moveMap(viewEffect.cameraPositionUpdate, map) } }
            is CumulativeMapViewEffect.ClickedInMap -> {
                // An empty-spot click notifies the port and closes the trip cloud.
                port.onEmptyPlaceInMapClicked()
                cloudView.removeCloud(mapView)
            }
            is CumulativeMapViewEffect.ShowClickedTrips ->
                cloudView.bind(viewEffect.trips, mapView)
            is CumulativeMapViewEffect.OnTripSelected ->
                animateCamera(viewEffect.mapRoute.segments)
            is CumulativeMapViewEffect.OnNavigationStartPointSelected ->
                animateCamera(CameraPositionUpdate.ToPointZoom(viewEffect.position, 10.0))
            is CumulativeMapViewEffect.OnNavigationEndPointSelected ->
                animateCamera(CameraPositionUpdate.ToPointZoom(viewEffect.position, 10.0))
        }
    }

    /**
     * Moves the camera once the map is ready.
     */
    private fun animateCamera(update: CameraPositionUpdate) {
        mapView.runOnMap { moveMap(update, it) }
    }

    /**
     * Frames the given segments with 80 dp padding using CumulativeMapAnimatePolicy.ToTrips.
     */
    private fun animateCamera(segments: List<MapSegment>) {
        val update = CumulativeMapAnimatePolicy.ToTrips(dip(80), true).createCameraUpdate(segments)
        mapView.runOnMap { moveMap(update, it) }
    }

    /**
     * Redraws everything from one state: POIs and event POIs together, then all segments, the
     * router's visibility, the selected trip and the markers.
     */
    private fun renderViewState(viewState: CumulativeMapViewState) {
        poiCreator.setItems(viewState.pois + viewState.eventPois)

        // Segments keep their own style only when every one of them has one
        val isSegmentsStyled = viewState.segments
            .all { it is StylableSegment.Styled }
        if (isSegmentsStyled)
            globalDraftsman.draw(viewState.segments.filterIsInstance<StylableSegment.Styled>())
        else
            globalDraftsman.draw(
                viewState.segments,
                RouterStylist.OneColorStyling(
                    loadColorAttr(R.attr.colorPrimary).colorValue,
                    1.5F
                )
            )
        // Router segments that are not in this state are hidden, so only the state's segments stay
        // visible.
        hideOtherSegments(viewState.segments)
        // The selected trip's main path is drawn in bloody_red; with no selected trip, the
        // highlight is cleared.
        viewState.selectedTrip?.segmentsFromMainPath
            ?.map { StylableSegment.Normal(it) }
            ?.let {
                val color = loadColor(R.color.bloody_red)
                selectedDraftsman.draw(it, RouterStylist.OneColorStyling(color))
            } ?: selectedDraftsman.clear()

        // Each marker is shown when its point is set and hidden when it is null.
        viewState.navigationStartPoint
            ?.let { mapNavigationOverlay.showStartMarker(it) }
            ?: mapNavigationOverlay.hideStartMarker()
        viewState.navigationEndPoint
            ?.let { mapNavigationOverlay.showEndMarker(it) }
            ?: mapNavigationOverlay.hideEndMarker()

        // Stored last so the back callback sees the state that was just drawn.
        lastViewState = viewState
        backCallback?.isEnabled = viewState.selectedTrip != null
    }

    /**
     * Runs on the router. It first hides every segment, then unhides those whose id is in
     * segmentsToShow; ids missing from segmentMap are skipped.
     */
    private fun hideOtherSegments(segmentsToShow: List<MapSegment>) {
        TreespotApplication.controlledRouter.post {
            val segmentMap = it.segmentMap
            it.allSegments.forEach {
                it.isHidden = true
            }
            segmentsToShow.forEach {
                segmentMap[it.id]?.isHidden = false
            }
        }
    }

    /**
     * Only Place items open details; other item types are ignored.
     */
    private fun onItemSelected(item: BaseItem) {
        if (item is Place) port.selectPlace(item.id)
    }

    /**
     * Selecting a trip from the cloud also closes the cloud.
     */
    private fun onTripSelected(trip: Trip) {
        port.selectTrip(trip.id)
        cloudView.removeCloud(mapView)
    }

    /**
     * A marker tap goes to the navigation view model and an info-window tap selects the place. The
     * cluster click handler just returns true.
     */
    private fun createPoiCreator(): PoiCreator<Poi> {
        val infoAdapter = PoiInfoWindowAdapter(requireContext())
        val iconGenerator = PoiIconGenerator(requireContext())
        return PoiCreator(
            mapView, context, infoAdapter, 3,
            onItemClick = { navigationViewModel.onPoiClicked(it) },
            onInfoWindowClick = { poi, _ -> onItemSelected(poi.item) },
            onClusterClick = { true },
            iconGenerator = iconGenerator
        )
    }

    /**
     * The cloud is placed in the map's cloud container, and tapping a trip in it selects that
     * trip.
     */
    private fun createCloudView(): TripCloudView {
        return TripCloudView(mapView.getCloudContainer())
            .also { it.onTripClicked = this@CumulativeMapFragment::onTripSelected }
    }

    private fun createDraftsman(): SegmentDraftsman {
        return SegmentDraftsman(mapView)
    }
}
