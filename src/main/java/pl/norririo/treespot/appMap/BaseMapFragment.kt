/*
 * Drives a Google map for fragments that show the user's location, turning effects from
 * UserLocationViewModel into camera moves. prepareMap restores the camera that onDestroyView saved
 * in CameraPositionHolder, so the map reopens where it was left. Subclasses call
 * prepareUserLocationPosition and prepareUserLocationButton once the view exists. Effects then
 * pass through resolveLocationEvent, and every camera change is turned by toGoogleUpdate into a
 * Google CameraUpdate plus an animate flag. Navigation bearings go through a CachedBearing kept
 * for the fragment's life, so small heading changes leave the earlier bearing in place.
 */
package pl.norririo.treespot.appMap

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLngBounds
import pl.norririo.framework.core_treespot_framework.baseFragment.AbstractMapFragment
import pl.norririo.library.android_utils_library.location.toLatLng
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.mapButtonsLibrary.userLocation.UserLocationButton
import pl.norririo.library.mapButtonsLibrary.userLocation.UserLocationButtonState
import pl.norririo.library.mapButtonsLibrary.userLocation.UserLocationViewEffect
import pl.norririo.library.mapButtonsLibrary.userLocation.UserLocationViewModel
import pl.norririo.library.mvvm.architecture.liveData.observeEvent
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.toast
import pl.norririo.map_engine.cameraUpdate.CameraPositionUpdate

abstract class BaseMapFragment : AbstractMapFragment() {
    override val layoutId = R.layout.empty_layout

    /**
     * Holds its value between navigation effects for as long as this fragment instance lives, so
     * each new bearing is compared with the last one accepted.
     */
    private val cachedNavigationBearing = CachedBearing()

    override fun prepareMap(map: GoogleMap) {
        val cameraPosition = CameraPositionHolder.cameraPosition
        // With nothing saved, the base class sets the first camera; otherwise the saved camera is
        // applied at once, without animation.
        if (cameraPosition == null)
            super.prepareMap(map)
        else
            map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
        map.uiSettings.isMapToolbarEnabled = false
    }

    /**
     * Both observers here use viewLifecycleOwner, so this must be called after the view is
     * created.
     */
    protected fun prepareUserLocationPosition(userLocationViewModel: UserLocationViewModel) {
        userLocationViewModel.start()
        // Only user gestures put the button back to IDLE; camera moves made by this class report
        // API or developer reasons and leave the state alone.
        mapView.runOnMap { map ->
            map.setOnCameraMoveStartedListener { cause ->
                if (cause == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE && userLocationViewModel.userLocationState != UserLocationButtonState.IDLE)
                    userLocationViewModel.setButtonState(UserLocationButtonState.IDLE)
            }
        }
        // Each effect arrives once as an event and is applied when the map is ready.
        userLocationViewModel.effectData.observeEvent(viewLifecycleOwner) { locationEvent ->
            mapView.runOnMap { map -> resolveLocationEvent(locationEvent, map) }
        }
    }

    protected fun prepareUserLocationButton(locationButton: UserLocationButton, userLocationViewModel: UserLocationViewModel) {
        locationButton.onClick {
            userLocationViewModel.onUserLocationButtonClicked()
        }
        // Null states are skipped, so the button keeps its last look and rotation until a real
        // state arrives.
        userLocationViewModel.stateData.observeSkipNull(viewLifecycleOwner) {
            locationButton.setState(it.buttonStateUser)
            locationButton.rotation = it.rotation
        }
    }

    internal fun resolveLocationEvent(event: UserLocationViewEffect, map: GoogleMap) {
        when (event) {
            is UserLocationViewEffect.ShowUserPosition -> showUserPosition(event.position.toCameraPositionUpdate(), map)
            is UserLocationViewEffect.MoveToPoint -> moveMap(event.position.toCameraPositionUpdate(), map)
            is UserLocationViewEffect.SetNewBearing -> setBearing(event.bearing, event.position, map)
            is UserLocationViewEffect.SetNewNavigationBearing -> setNavigationBearing(event.bearing, event.position, map)
            is UserLocationViewEffect.ResetCamera -> resetCamera(map)
            // A missing location shows the same message as disabled location.
            UserLocationViewEffect.NoLocationFound -> toast(getString(R.string.location_disabled))
            UserLocationViewEffect.LocationDisabled -> toast(getString(R.string.location_disabled))
            UserLocationViewEffect.NoPermission -> toast(getString(R.string.location_permission_denied))
        }
    }

    private fun resetCamera(map: GoogleMap) {
        // WithAttributes copies the current camera and a null zoom keeps the last one, so only
        // bearing and tilt return to 0.
        moveMap(CameraPositionUpdate.WithAttributes(bearing = 0.0, tilt = 0.0), map)
    }

    private fun setBearing(bearing: Double, position: LatLngAlt?, map: GoogleMap) {
        // Without a position the camera only turns around its current target; with one it also
        // moves to that point.
        if (position == null)
            moveMap(CameraPositionUpdate.WithAttributes(bearing = bearing), map)
        else
            moveMap(CameraPositionUpdate.ToPointZoom(position, bearing = bearing), map)
    }

    private fun setNavigationBearing(bearing: Double, position: LatLngAlt, map: GoogleMap) {
        map.isMyLocationEnabled = true

        // The cache hands back the earlier bearing unless the new one differs by more than 5
        // degrees: cached 90 with new 93 gives 90, while new 97 gives 97.
        var saved = cachedNavigationBearing.getBearing(bearing) ?: bearing

        saved -= 360.0
        moveMap(CameraPositionUpdate.ToPointZoom(position, bearing = saved, tilt = 60.0), map)

    }

    /**
     * A null zoom makes applyZoom keep the current zoom.
     */
    private fun LatLngAlt.toCameraPositionUpdate(zoom: Double? = null): CameraPositionUpdate {
        return CameraPositionUpdate.ToPointZoom(this, zoom)
    }

    protected fun moveMap(cameraPositionUpdate: CameraPositionUpdate, map: GoogleMap) {
        // The current camera is read first because WithAttributes and ToPoint build on it and
        // applyZoom compares against its zoom; animated moves last 50 ms.
        val lastCameraPosition = map.cameraPosition
        val (update, animate) = cameraPositionUpdate.toGoogleUpdate(lastCameraPosition)
        if (animate)
            map.animateCamera(update, 50, null)
        else
            map.moveCamera(update)
    }

    fun CameraPositionUpdate.toGoogleUpdate(cameraPosition: CameraPosition)
            : Pair<CameraUpdate, Boolean> {
        return when (this) {
            is CameraPositionUpdate.ToPointZoom -> {
                // This builder starts empty, so a null bearing or tilt falls back to the builder's
                // defaults, not to the current camera.
                val builder = CameraPosition.Builder()
                builder.target(latLngAlt.toLatLng())
                bearing?.let { builder.bearing(it.toFloat()) }
                tilt?.let { builder.tilt(it.toFloat()) }
                // Zoom has to be set on every branch that builds a CameraPosition, even when
                // nothing new is asked for.
                applyZoom(builder, cameraPosition, zoom, dontZoomOut)
                val googleUpdate = CameraUpdateFactory.newCameraPosition(builder.build())
                googleUpdate to animate
            }
            is CameraPositionUpdate.WithAttributes -> {
                // This copies the current camera, so the target stays as it is and only the
                // bearing, tilt and zoom given here change.
                val builder = CameraPosition.Builder(cameraPosition)
                bearing?.let { builder.bearing(it.toFloat()) }
                tilt?.let { builder.tilt(it.toFloat()) }
                applyZoom(builder, cameraPosition, zoom, dontZoomOut)
                val googleUpdate = CameraUpdateFactory.newCameraPosition(builder.build())
                googleUpdate to animate
            }
            is CameraPositionUpdate.ToPoint -> {
                // Only the target changes; zoom, bearing and tilt come from the current camera.
                val builder = CameraPosition.Builder(cameraPosition)
                builder.target(latLngAlt.toLatLng())
                val googleUpdate = CameraUpdateFactory.newCameraPosition(builder.build())
                googleUpdate to animate
            }
            is CameraPositionUpdate.ToPointList -> {
                // The bounds grow to cover every point and the camera fits them with the given
                // padding in pixels; an empty list makes build throw.
                val builder = LatLngBounds.Builder()
                val googleLatLng = points.map { it.toLatLng() }
                googleLatLng.forEach { builder.include(it) }
                val googleUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), padding)
                googleUpdate to animate
            }
            is CameraPositionUpdate.ToPointListCustomPadding -> throw IllegalArgumentException("Google maps cannot resolve ToPointListCustomPadding")
        }
    }

    private fun applyZoom(builder: CameraPosition.Builder, lastCameraPosition: CameraPosition, zoom: Double?, dontZoomOut: Boolean) {
        if (zoom == null)
            builder.zoom(lastCameraPosition.zoom)
        else {
            // Example: at zoom 15, a request for 12 with dontZoomOut stays at 15, a request for 17
            // goes to 17, and without dontZoomOut 12 gives 12.
            val isZoomingOut = zoom < lastCameraPosition.zoom
            if (dontZoomOut && isZoomingOut)
                builder.zoom(lastCameraPosition.zoom)
            else
                builder.zoom(zoom.toFloat())
        }
    }

    protected fun zoomToPoints(update: CameraPositionUpdate.ToPointList) {
        // Uses the same conversion and 50 ms animation as moveMap, but fetches the map itself.
        mapView.runOnMap { map ->
            val lastCameraPosition = map.cameraPosition
            val (googleUpdate, animate) = update.toGoogleUpdate(lastCameraPosition)
            if (animate)
                map.animateCamera(googleUpdate, 50, null)
            else
                map.moveCamera(googleUpdate)
        }
    }

    private fun showUserPosition(cameraPositionUpdate: CameraPositionUpdate, map: GoogleMap) {
        // The my-location layer is shown while Google's own location button stays hidden; an
        // animated move here uses the default duration, not 50 ms.
        map.isMyLocationEnabled = true
        map.uiSettings.isMyLocationButtonEnabled = false
        val lastCameraPosition = map.cameraPosition
        val (googleUpdate, animate) = cameraPositionUpdate.toGoogleUpdate(lastCameraPosition)
        if (animate)
            map.animateCamera(googleUpdate)
        else
            map.moveCamera(googleUpdate)

    }

    override fun onDestroyView() {
        mapView.runOnMap {
            // CameraPositionHolder is reached without an instance, so the saved camera outlives
            // this view and is used by the next prepareMap.
            CameraPositionHolder.cameraPosition = it.cameraPosition
        }
        super.onDestroyView()
    }
}
