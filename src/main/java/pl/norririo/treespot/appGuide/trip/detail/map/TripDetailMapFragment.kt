/*
 * Shows a trip on a Google map and keeps the map in step with TripMapViewModel. onViewCreated
 * subscribes to three streams. The view state goes to renderViewState, which draws the route, fits
 * the camera, places the start and finish flags and the place markers. View effects go to
 * resolveEvent, which opens the layer picker, reverses the flags, pans to a landmark or redraws
 * the landmark markers. Camera effects zoom out or reset the camera. Drawing and camera work run
 * inside mapView.runOnMap. renderViewState reads the lateinit poiCreator, which is assigned only
 * after the observers are registered, so no state may be delivered before onViewCreated returns.
 */
package pl.norririo.treespot.appGuide.trip.detail.map

import android.os.Bundle
import android.view.View
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.github.alvezo.coroutineLocation.provider.getLastCachedLocation
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import kotlinx.coroutines.delay
import library.admistad.pl.map_library.Marker.MarkerOptionsCreator
import library.admistad.pl.map_library.Poi.PoiCreator
import pl.norririo.framework.core_treespot_framework.router.style.RouterStylist
import pl.norririo.framework.core_treespot_framework.router.tile.RouterTileProvider
import pl.norririo.library.android_utils_library.lazyFragment
import pl.norririo.library.android_utils_library.ParentFragmentDelegate
import pl.norririo.library.android_utils_library.location.toLatLng
import pl.norririo.library.android_utils_library.location.toLatLngAlt
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.mapButtonsLibrary.userLocation.UserLocationButtonState
import pl.norririo.library.mapButtonsLibrary.userLocation.UserLocationViewModel
import pl.norririo.library.mvvm.architecture.liveData.observeEvent
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.navigationEngine.landmark.Landmark
import pl.norririo.library.navigationViewLibrary.isLeft
import pl.norririo.library.view_utils_library.dip
import pl.norririo.library.view_utils_library.getAttrColorRes
import pl.norririo.library.view_utils_library.loadColor
import pl.norririo.map_engine.cameraUpdate.CameraPositionUpdate
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.trip.detail.content.TripDetailPort
import pl.norririo.treespot.appGuide.trip.detail.map.viewData.TripMapNavigationViewEffect
import pl.norririo.treespot.appGuide.trip.detail.map.viewData.TripMapViewEffect
import pl.norririo.treespot.appGuide.trip.detail.map.viewData.TripMapViewState
import pl.norririo.treespot.appMap.BaseMapFragment
import pl.norririo.treespot.appMap.draftsman.SegmentDraftsman
import pl.norririo.treespot.application_core.MapNavigationOverlay
import pl.norririo.treespot.coretreespotbridge.extensions.KoinViewModelFactory
import pl.norririo.treespot.guideCommon.segment.StylableSegment

class TripDetailMapFragment : BaseMapFragment() {

    override val baseMapLayoutId: Int = R.layout.fragment_trip_map
    override val layoutId: Int = R.layout.empty_layout

    // View models are scoped to the trip detail navigation graph
    internal val userLocationViewModel: UserLocationViewModel by createViewModelLazy(
        UserLocationViewModel::class,
        { findNavController().getViewModelStoreOwner(R.id.feature_trip_detail).viewModelStore },
        { KoinViewModelFactory(null, null) },
    )
    private val tripMapViewModel: TripMapViewModel by createViewModelLazy(
        TripMapViewModel::class,
        { findNavController().getViewModelStoreOwner(R.id.feature_trip_detail).viewModelStore },
        { KoinViewModelFactory(null, null) },
    )

    /**
     * Built on first use, and used only when every trace segment already carries its own style.
     */
    private val globalDraftsman: SegmentDraftsman by lazyFragment { createDraftsman() }
    private val mapNavigationOverlay: MapNavigationOverlay by lazyFragment { MapNavigationOverlay(mapView) }
    private val contentPort: TripDetailPort by ParentFragmentDelegate()
    private lateinit var poiCreator: PoiCreator<IndexedPoi>
    /**
     * Holds the landmark markers currently on the map, so that the next ActiveCommands effect can
     * remove them before adding its own.
     */
    private val activeMarkers: MutableList<Marker> = mutableListOf()
    /**
     * Stays null until a trace with at least one unstyled segment has been rendered.
     */
    private var routeOverlay: TileOverlay? = null

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        prepareUserLocationPosition(userLocationViewModel)

        tripMapViewModel.stateData.observeSkipNull(viewLifecycleOwner, ::renderViewState)

        tripMapViewModel.viewEffectData.observeEvent(viewLifecycleOwner, ::resolveEvent)
        tripMapViewModel.cameraViewEffectData.observeEvent(
            viewLifecycleOwner,
            { cameraViewEffect ->
                when (cameraViewEffect) {
                    TripMapNavigationViewEffect.ZoomOutMap -> zoomOutMap()
                    TripMapNavigationViewEffect.ResetCamera -> resetCamera()
                }
            },
        )
        // A click on a place's info window opens the place detail through the parent fragment's
        // port, using the id of the clicked item.
        poiCreator = PoiCreator(
            mapView,
            context,
            TripPoiInfoWindowAdapter(requireContext()),
            1000000,
            onMarkerClick = { false },
            onMarkerInfoWindowClicked = { poi, _ -> contentPort.startPlaceDetail(poi.item.id) },
            iconGeneratorOwner = TripPoiIconGenerator(requireContext(), tripMapViewModel.tripId),
        ).apply {
            // Anchor (0, 0) pins the top-left corner of the icon to the coordinate, instead of the
            // Google Maps default of bottom centre. The landmark markers below use the same
            // anchor.
            setMarkerCreator(object : MarkerOptionsCreator {
                override fun create(
                    latLng: LatLng,
                    markerIcon: BitmapDescriptor,
                    markerSnippet: String?,
                    markerTitle: String?,
                ): MarkerOptions {
                    return MarkerOptions()
                        .position(latLng)
                        .icon(markerIcon)
                        .title(markerTitle)
                        .snippet(markerSnippet)
                        .anchor(0f, 0f)
                }
            })
        }
    }

    private fun resolveEvent(tripMapViewEffect: TripMapViewEffect) {
        when (tripMapViewEffect) {
            // When no layer picker is set, the safe call does nothing.
            TripMapViewEffect.OpenLayerDialog -> layerPicker?.invoke()
            is TripMapViewEffect.ReverseTripDirection -> mapNavigationOverlay.reverseMarkers()
            is TripMapViewEffect.SelectedCommand -> {
                // A SelectedCommand without a landmark leaves the camera where it is.
                tripMapViewEffect.landmark?.let { moveToPoi(it) }
            }
            is TripMapViewEffect.ActiveCommands -> setActiveLandmarks(tripMapViewEffect.landmarks)
        }
    }

    /**
     * Puts the location button in IDLE before fitting the camera to the whole trace, with 35 dp
     * padding.
     */
    private fun zoomOutMap() {
        userLocationViewModel.setButtonState(UserLocationButtonState.IDLE)
        // Joins the points of all segments into one list, so segments of 3 and 4 points give 7
        // points to fit.
        val tripTrace = tripMapViewModel.stateData.value?.tripTrace.orEmpty().map { it.points }.flatten()

        zoomToPoints(
            CameraPositionUpdate.ToPointList(
                points = tripTrace,
                padding = dip(35),
            ),
        )
    }

    /**
     * Centres on the last cached device location at zoom 20. When there is no cached location, it
     * keeps the current camera target and only zooms. Once the animation ends, it switches the
     * location button to following.
     */
    private fun resetCamera() {
        mapView.runOnMap {
            val update = CameraPositionUpdate.ToPointZoom(
                latLngAlt = getLastCachedLocation().toLatLngAlt()
                    ?: LatLngAlt.create(it.cameraPosition.target.latitude, it.cameraPosition.target.longitude),
                zoom = 20.0,
            ).toGoogleUpdate(it.cameraPosition)

            it.animateCamera(
                update.first,
                object : GoogleMap.CancelableCallback {
                    override fun onFinish() {
                        // Uses lifecycleScope, which belongs to the fragment rather than to its
                        // view. The coroutine is cancelled if the fragment is destroyed during the
                        // 500 ms wait.
                        lifecycleScope.launchWhenCreated {
                            delay(500)
                            userLocationViewModel.setButtonState(UserLocationButtonState.FOLLOW_NAVIGATION)
                        }
                    }

                    // A cancelled animation, for example one interrupted by a user gesture, still
                    // ends with the button in FOLLOW_NAVIGATION.
                    override fun onCancel() {
                        lifecycleScope.launchWhenCreated {
                            delay(500)
                            userLocationViewModel.setButtonState(UserLocationButtonState.FOLLOW_NAVIGATION)
                        }
                    }
                },
            )
        }
    }

    /**
     * Replaces the previous landmark markers with markers for the given list. An empty list simply
     * clears them.
     */
    private fun setActiveLandmarks(landmarks: List<Landmark>) {
        mapView.runOnMap {
            activeMarkers.forEach { it.remove() }
            activeMarkers.clear()

            landmarks.forEach { landmark ->
                val options = MarkerOptions()

                // Object and Attraction share the POI icon. A Turn picks the left or right icon by
                // its direction.
                val poiMarker = when (landmark) {
                    is Landmark.Object -> R.drawable.poi_marker
                    is Landmark.Cross -> R.drawable.crossroads_marker
                    is Landmark.Turn -> if (landmark.isLeft()) R.drawable.turn_left_marker else R.drawable.turn_right_marker
                    is Landmark.Finish -> R.drawable.finish_marker
                    is Landmark.Attraction -> R.drawable.poi_marker
                }

                options.icon(
                    BitmapDescriptorFactory.fromResource(
                        poiMarker,
                    ),
                )
                options.position(landmark.position.toLatLng())
                options.anchor(0f, 0f)

                val marker = it.addMarker(options)

                activeMarkers.add(marker)
            }
        }
    }

    /**
     * Reports a map move to the location view model first, then pans to the landmark while keeping
     * the current zoom level.
     */
    private fun moveToPoi(landmark: Landmark) {
        userLocationViewModel.onUserMovedMap()
        mapView.runOnMap {
            val mapZoom = CameraPositionUpdate.ToPointZoom(
                latLngAlt = landmark.position,
                zoom = it.cameraPosition.zoom.toDouble(),
            )
                .toGoogleUpdate(it.cameraPosition).first

            it.animateCamera(mapZoom)
        }
    }

    private fun renderViewState(viewState: TripMapViewState) {
        // all returns true for an empty list, so an empty trace goes to the draftsman with no
        // segments and leaves any earlier tile overlay in place.
        if (viewState.tripTrace.all { it is StylableSegment.Styled }) {
            // The cast cannot fail, because the check above has just confirmed that every segment
            // is Styled.
            globalDraftsman.draw(viewState.tripTrace.map { it as StylableSegment.Styled })
        } else {
            // Draws every segment in the theme's colorPrimary with width 1.5, because at least one
            // segment has no style of its own.
            val stylist = RouterStylist.OneColorStyling(
                color = loadColor(requireContext().getAttrColorRes(R.attr.colorPrimary)),
                width = 1.5f,
            )
            val tileOverlay = TileOverlayOptions()
                .tileProvider(RouterTileProvider(viewState.tripTrace, stylist))
            mapView.runOnMap {
                // The overlay of the previous render is replaced, not covered by another one.
                routeOverlay?.remove()
                routeOverlay = it.addTileOverlay(tileOverlay)
            }
        }

        // An empty trace leaves the camera where it is. Otherwise the camera fits all points with
        // 28 dp padding.
        if (viewState.tripTrace.isNotEmpty()) {
            zoomToPoints(
                CameraPositionUpdate.ToPointList(
                    viewState.tripTrace
                        .map { it.points }.flatten(),
                    dip(28),
                ),
            )
        }

        // The start and finish flags, which reversing the trip swaps
        viewState.tripStart?.let { mapNavigationOverlay.showStartMarker(it) }
        viewState.tripEnd?.let { mapNavigationOverlay.showEndMarker(it) }

        // Each place is paired with its position in the list, so the third place gets index 2.
        poiCreator.setItems(viewState.tripPlaces.mapIndexed { index, place -> IndexedPoi(index, place) })
    }

    /**
     * Called only through the lazy globalDraftsman, so one draftsman is bound to this fragment's
     * mapView.
     */
    private fun createDraftsman(): SegmentDraftsman {
        return SegmentDraftsman(
            mapView,
        )
    }
}
