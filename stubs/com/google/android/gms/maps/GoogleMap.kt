/*
 * Stand-in for Google Play services (play-services-maps), which these machines lack. This GoogleMap draws
 * nothing: it keeps what the code puts on it (markers, polylines, tile and ground overlays, camera, map type,
 * padding, settings), lists it for the host, and hands the user's gestures, which the host performs through the
 * perform... and moveCameraByUser methods, to the code's listeners.
 *
 * Camera changes take effect at once; the camera listeners (move started, move, idle) and the end of an
 * animation are called on the main thread after the current main-looper message, as a finished animation
 * would. A shown info window is a real view (from the InfoWindowAdapter, else title and snippet) placed in the
 * MapView above its marker; tapping it is an info window click.
 */
package com.google.android.gms.maps

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.GroundOverlay
import com.google.android.gms.maps.model.GroundOverlayOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions

class GoogleMap internal constructor(private val mapView: MapView) {

    private val mainHandler = Handler(Looper.getMainLooper())

    private val markerList = mutableListOf<Marker>()
    private val polylineList = mutableListOf<Polyline>()
    private val tileOverlayList = mutableListOf<TileOverlay>()
    private val groundOverlayList = mutableListOf<GroundOverlay>()
    private var nextId = 0

    private var camera = CameraPosition(LatLng(0.0, 0.0), MIN_ZOOM, 0f, 0f)
    private var paddingLeft = 0
    private var paddingTop = 0
    private var paddingRight = 0
    private var paddingBottom = 0

    private var runningAnimation: CancelableCallback? = null
    private var runningAnimationToken: Any? = null

    private var infoWindowAdapter: InfoWindowAdapter? = null
    private var infoWindowContainer: FrameLayout? = null

    private var markerClickListener: OnMarkerClickListener? = null
    private var infoWindowClickListener: OnInfoWindowClickListener? = null
    private var infoWindowLongClickListener: OnInfoWindowLongClickListener? = null
    private var mapClickListener: OnMapClickListener? = null
    private var mapLongClickListener: OnMapLongClickListener? = null
    private var cameraMoveStartedListener: OnCameraMoveStartedListener? = null
    private var cameraMoveListener: OnCameraMoveListener? = null
    private var cameraIdleListener: OnCameraIdleListener? = null

    val cameraPosition: CameraPosition
        get() = camera

    val uiSettings = UiSettings()

    /** A snapshot for the current camera, view size and padding. */
    val projection: Projection
        get() = Projection(camera, viewport())

    var mapType: Int = MAP_TYPE_NORMAL

    /** The my-location layer; switching it on needs a granted location permission. */
    var isMyLocationEnabled: Boolean = false
        set(value) {
            if (value) checkLocationPermission()
            field = value
        }

    /** Where the my-location layer shows the user: the newest location the device knows; null while the layer is off. */
    @Deprecated("The real API deprecates it too")
    val myLocation: Location?
        get() {
            if (!isMyLocationEnabled) return null
            val manager = mapView.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            return manager.allProviders.mapNotNull { manager.getLastKnownLocation(it) }.maxBy { it.elapsedRealtimeNanos }
        }

    /** Called once the map has been laid out and drawn (at once, posted, when it already has). */
    fun setOnMapLoadedCallback(callback: () -> Unit) {
        if (mapView.width > 0 && mapView.height > 0) {
            Handler(Looper.getMainLooper()).post(callback)
        } else {
            mapView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, ol: Int, ot: Int, or: Int, ob: Int) {
                    if (v.width > 0 && v.height > 0) {
                        v.removeOnLayoutChangeListener(this)
                        callback()
                    }
                }
            })
        }
    }

    /** The nearest zoom the camera may take. */
    var maxZoomPreference: Float = MAX_ZOOM
        set(value) {
            field = value
            camera = clamp(camera)
        }

    // ---- what the code puts on the map ----

    fun addMarker(options: MarkerOptions): Marker =
        Marker(this, "m${nextId++}", options).also { markerList.add(it) }

    fun addPolyline(options: PolylineOptions): Polyline =
        Polyline(this, "pl${nextId++}", options).also { polylineList.add(it) }

    fun addTileOverlay(options: TileOverlayOptions): TileOverlay =
        TileOverlay(this, "to${nextId++}", options).also { tileOverlayList.add(it) }

    fun addGroundOverlay(options: GroundOverlayOptions): GroundOverlay =
        GroundOverlay(this, "go${nextId++}", options).also { groundOverlayList.add(it) }

    /** Takes every marker, polyline and overlay off the map. */
    fun clear() {
        hideInfoWindow()
        markerList.forEach { it.isRemoved = true }
        markerList.clear()
        polylineList.clear()
        tileOverlayList.clear()
        groundOverlayList.clear()
    }

    /** Pixels of the view's edges that the map's content keeps clear of; the camera target centres in the rest. */
    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        paddingLeft = left
        paddingTop = top
        paddingRight = right
        paddingBottom = bottom
        placeInfoWindow()
    }

    fun setInfoWindowAdapter(adapter: InfoWindowAdapter?) {
        infoWindowAdapter = adapter
    }

    // ---- camera ----

    fun moveCamera(update: CameraUpdate) {
        changeCamera(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION, null)
    }

    fun animateCamera(update: CameraUpdate) {
        changeCamera(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION, null)
    }

    fun animateCamera(update: CameraUpdate, callback: CancelableCallback?) {
        changeCamera(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION, callback)
    }

    /** The camera is at its end at once; [callback] hears onFinish after the current main-looper message. */
    fun animateCamera(update: CameraUpdate, durationMs: Int, callback: CancelableCallback?) {
        require(durationMs > 0) { "the animation duration must be positive: $durationMs" }
        changeCamera(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION, callback)
    }

    // ---- listeners (each setter also takes a Kotlin lambda, since a Kotlin interface takes none) ----

    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) {
        markerClickListener = listener
    }

    fun setOnMarkerClickListener(listener: (Marker) -> Boolean) =
        setOnMarkerClickListener(object : OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker): Boolean = listener(marker)
        })

    fun setOnInfoWindowClickListener(listener: OnInfoWindowClickListener?) {
        infoWindowClickListener = listener
    }

    fun setOnInfoWindowClickListener(listener: (Marker) -> Unit) =
        setOnInfoWindowClickListener(object : OnInfoWindowClickListener {
            override fun onInfoWindowClick(marker: Marker) = listener(marker)
        })

    fun setOnInfoWindowLongClickListener(listener: OnInfoWindowLongClickListener?) {
        infoWindowLongClickListener = listener
    }

    fun setOnInfoWindowLongClickListener(listener: (Marker) -> Unit) =
        setOnInfoWindowLongClickListener(object : OnInfoWindowLongClickListener {
            override fun onInfoWindowLongClick(marker: Marker) = listener(marker)
        })

    fun setOnMapClickListener(listener: OnMapClickListener?) {
        mapClickListener = listener
    }

    fun setOnMapClickListener(listener: (LatLng) -> Unit) =
        setOnMapClickListener(object : OnMapClickListener {
            override fun onMapClick(latLng: LatLng) = listener(latLng)
        })

    fun setOnMapLongClickListener(listener: OnMapLongClickListener?) {
        mapLongClickListener = listener
    }

    fun setOnMapLongClickListener(listener: (LatLng) -> Unit) =
        setOnMapLongClickListener(object : OnMapLongClickListener {
            override fun onMapLongClick(latLng: LatLng) = listener(latLng)
        })

    fun setOnCameraMoveStartedListener(listener: OnCameraMoveStartedListener?) {
        cameraMoveStartedListener = listener
    }

    fun setOnCameraMoveStartedListener(listener: (reason: Int) -> Unit) =
        setOnCameraMoveStartedListener(object : OnCameraMoveStartedListener {
            override fun onCameraMoveStarted(reason: Int) = listener(reason)
        })

    fun setOnCameraMoveListener(listener: OnCameraMoveListener?) {
        cameraMoveListener = listener
    }

    fun setOnCameraMoveListener(listener: () -> Unit) =
        setOnCameraMoveListener(object : OnCameraMoveListener {
            override fun onCameraMove() = listener()
        })

    fun setOnCameraIdleListener(listener: OnCameraIdleListener?) {
        cameraIdleListener = listener
    }

    fun setOnCameraIdleListener(listener: () -> Unit) =
        setOnCameraIdleListener(object : OnCameraIdleListener {
            override fun onCameraIdle() = listener()
        })

    // ---- for the host: what the map holds ----

    /** The markers on the map, oldest first. */
    val markers: List<Marker>
        get() = markerList.toList()

    val polylines: List<Polyline>
        get() = polylineList.toList()

    val tileOverlays: List<TileOverlay>
        get() = tileOverlayList.toList()

    val groundOverlays: List<GroundOverlay>
        get() = groundOverlayList.toList()

    /** The marker whose info window is shown, if any. */
    var infoWindowMarker: Marker? = null
        private set

    // ---- for the host: the user's gestures ----

    /**
     * The user taps [marker]. When the marker-click listener doesn't consume the tap, the marker's info window
     * opens and the camera centres on it, as the map does by default.
     */
    fun performMarkerClick(marker: Marker) {
        requireUsable()
        require(marker in markerList) { "$marker is not on this map" }
        require(marker.isVisible) { "$marker is hidden, so it can't be tapped" }
        if (markerClickListener?.onMarkerClick(marker) == true) return
        marker.showInfoWindow()
        changeCamera(
            CameraUpdateFactory.newLatLng(marker.position),
            OnCameraMoveStartedListener.REASON_API_ANIMATION,
            null
        )
    }

    /** The user taps the shown info window of [marker]. */
    fun performInfoWindowClick(marker: Marker) {
        requireUsable()
        require(marker.isInfoWindowShown) { "the info window of $marker is not shown" }
        infoWindowClickListener?.onInfoWindowClick(marker)
    }

    /** The user long-presses the shown info window of [marker]. */
    fun performInfoWindowLongClick(marker: Marker) {
        requireUsable()
        require(marker.isInfoWindowShown) { "the info window of $marker is not shown" }
        infoWindowLongClickListener?.onInfoWindowLongClick(marker)
    }

    /** The user taps the map (no marker) at [latLng]; a shown info window closes first. */
    fun performMapClick(latLng: LatLng) {
        requireUsable()
        hideInfoWindow()
        mapClickListener?.onMapClick(latLng)
    }

    /** The user long-presses the map at [latLng]. */
    fun performMapLongClick(latLng: LatLng) {
        requireUsable()
        mapLongClickListener?.onMapLongClick(latLng)
    }

    /** The user drags, pinches or turns the map to where [update] (e.g. from CameraUpdateFactory) leads. */
    fun moveCameraByUser(update: CameraUpdate) {
        requireUsable()
        changeCamera(update, OnCameraMoveStartedListener.REASON_GESTURE, null)
    }

    // ---- inside the stand-in ----

    internal fun viewport(): Viewport = Viewport(
        mapView.width,
        mapView.height,
        paddingLeft,
        paddingTop,
        paddingRight,
        paddingBottom,
        mapView.resources.displayMetrics.density
    )

    internal fun removeMarker(marker: Marker) {
        if (marker.isInfoWindowShown) hideInfoWindow()
        marker.isRemoved = true
        markerList.remove(marker)
    }

    internal fun removePolyline(polyline: Polyline) {
        polylineList.remove(polyline)
    }

    internal fun removeTileOverlay(tileOverlay: TileOverlay) {
        tileOverlayList.remove(tileOverlay)
    }

    internal fun removeGroundOverlay(groundOverlay: GroundOverlay) {
        groundOverlayList.remove(groundOverlay)
    }

    internal fun clearTileCaches() {
        tileOverlayList.forEach { it.clearTileCache() }
    }

    internal fun onMarkerMoved(marker: Marker) {
        if (marker.isInfoWindowShown) placeInfoWindow()
    }

    internal fun showInfoWindow(marker: Marker) {
        if (marker.isRemoved || !marker.isVisible) return
        hideInfoWindow()
        val adapter = infoWindowAdapter
        val content = adapter?.getInfoWindow(marker) ?: adapter?.getInfoContents(marker) ?: defaultInfoWindow(marker)
        ?: return
        (content.parent as? ViewGroup)?.removeView(content)
        val container = FrameLayout(mapView.context).apply {
            addView(content)
            setOnClickListener { performInfoWindowClick(marker) }
            setOnLongClickListener {
                performInfoWindowLongClick(marker)
                true
            }
        }
        mapView.addView(
            container,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        )
        infoWindowContainer = container
        infoWindowMarker = marker
        placeInfoWindow()
    }

    internal fun hideInfoWindow() {
        infoWindowContainer?.let { mapView.removeView(it) }
        infoWindowContainer = null
        infoWindowMarker = null
    }

    /** The title in bold over the snippet; none when the marker has no title. */
    private fun defaultInfoWindow(marker: Marker): View? {
        val title = marker.title
        if (title.isNullOrEmpty()) return null
        return LinearLayout(mapView.context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            addView(TextView(context).apply {
                text = title
                setTextColor(Color.BLACK)
                setTypeface(typeface, Typeface.BOLD)
            })
            marker.snippet?.takeIf { it.isNotEmpty() }?.let { snippet ->
                addView(TextView(context).apply {
                    text = snippet
                    setTextColor(Color.DKGRAY)
                })
            }
        }
    }

    /** Puts the info window's bottom centre on its marker's position. */
    private fun placeInfoWindow() {
        val marker = infoWindowMarker ?: return
        val container = infoWindowContainer ?: return
        val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        container.measure(unspecified, unspecified)
        val point = projection.toScreenLocation(marker.position)
        val params = container.layoutParams as FrameLayout.LayoutParams
        params.leftMargin = point.x - container.measuredWidth / 2
        params.topMargin = point.y - container.measuredHeight
        container.layoutParams = params
    }

    private fun changeCamera(update: CameraUpdate, reason: Int, callback: CancelableCallback?) {
        cancelAnimation()
        camera = clamp(update.resolve(this))
        placeInfoWindow()
        val token = Any()
        runningAnimation = callback
        runningAnimationToken = token
        mainHandler.post {
            cameraMoveStartedListener?.onCameraMoveStarted(reason)
            cameraMoveListener?.onCameraMove()
            if (runningAnimationToken === token) {
                val finished = runningAnimation
                runningAnimation = null
                runningAnimationToken = null
                finished?.onFinish()
            }
            cameraIdleListener?.onCameraIdle()
        }
    }

    /** A camera change during an animation stops it: its callback hears onCancel. */
    private fun cancelAnimation() {
        val cancelled = runningAnimation
        runningAnimation = null
        runningAnimationToken = null
        if (cancelled != null) mainHandler.post { cancelled.onCancel() }
    }

    private fun clamp(position: CameraPosition): CameraPosition {
        val latitude = position.target.latitude.coerceIn(-WebMercator.MAX_LATITUDE, WebMercator.MAX_LATITUDE)
        val zoom = position.zoom.coerceIn(MIN_ZOOM, minOf(MAX_ZOOM, maxOf(MIN_ZOOM, maxZoomPreference)))
        return CameraPosition(LatLng(latitude, position.target.longitude), zoom, position.tilt, position.bearing)
    }

    /** A user can only touch a map that is on screen. */
    private fun requireUsable() {
        check(mapView.isMapResumed) { "the map view is not resumed, so the user can't touch it" }
    }

    private fun checkLocationPermission() {
        val context = mapView.context
        val granted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
        if (!granted) throw SecurityException("My location needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION")
    }

    interface OnMarkerClickListener {
        /** True when the click is consumed, so the map's default (info window, camera to marker) is skipped. */
        fun onMarkerClick(marker: Marker): Boolean
    }

    interface OnInfoWindowClickListener {
        fun onInfoWindowClick(marker: Marker)
    }

    interface OnInfoWindowLongClickListener {
        fun onInfoWindowLongClick(marker: Marker)
    }

    interface OnMapClickListener {
        fun onMapClick(latLng: LatLng)
    }

    interface OnMapLongClickListener {
        fun onMapLongClick(latLng: LatLng)
    }

    interface OnCameraMoveStartedListener {
        fun onCameraMoveStarted(reason: Int)

        companion object {
            /** The user moved the map. */
            const val REASON_GESTURE = 1
            /** The map moved itself in answer to the user, e.g. to a tapped marker. */
            const val REASON_API_ANIMATION = 2
            /** The code moved the camera. */
            const val REASON_DEVELOPER_ANIMATION = 3
        }
    }

    interface OnCameraMoveListener {
        fun onCameraMove()
    }

    interface OnCameraIdleListener {
        fun onCameraIdle()
    }

    /** Makes the view of a marker's info window: the whole window, or else only its contents. */
    interface InfoWindowAdapter {
        fun getInfoWindow(marker: Marker): View?

        fun getInfoContents(marker: Marker): View?
    }

    interface CancelableCallback {
        fun onFinish()

        fun onCancel()
    }

    companion object {
        const val MAP_TYPE_NONE = 0
        const val MAP_TYPE_NORMAL = 1
        const val MAP_TYPE_SATELLITE = 2
        const val MAP_TYPE_TERRAIN = 3
        const val MAP_TYPE_HYBRID = 4

        private const val MIN_ZOOM = 2f
        private const val MAX_ZOOM = 21f
    }
}
