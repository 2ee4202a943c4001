package library.admistad.pl.map_library.ControlledMapView

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import library.admistad.pl.map_library.Cloud.AbsCloudView
import library.admistad.pl.map_library.Cloud.BaseCloudView

/**
 * A MapView that hands its GoogleMap to queued work, spreads the map's click, long-click and
 * camera events over any number of actions, and keeps "clouds" (views pinned to map points) in a
 * container above the map.
 *
 * Actions return true when they consume the event; the actions after them are then skipped.
 * The lifecycle (onCreate ... onDestroy) is forwarded by the owner, as for a plain MapView.
 */
class ControlledMapView : MapView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    private var googleMap: GoogleMap? = null
    private val pendingWork = mutableListOf<(GoogleMap) -> Unit>()

    private val clickActions = mutableListOf<(GoogleMap, LatLng) -> Boolean>()
    private val longClickActions = mutableListOf<(GoogleMap, LatLng) -> Boolean>()
    private val cameraMoveActions = mutableListOf<(GoogleMap) -> Boolean>()
    private val cameraIdleActions = mutableListOf<(GoogleMap) -> Boolean>()
    private val orientationActions = mutableListOf<(GoogleMap, Float, Float) -> Boolean>()

    private var lastBearing = 0f
    private var lastTilt = 0f

    private var lastCloud: AbsCloudView.Cloud<*>? = null
    private var lastCloudPosition: LatLng? = null

    private val container = FrameLayout(context)

    var mapPaddingLeft: Int = 0
        set(value) {
            field = value
            applyPadding()
        }
    private var mapPaddingBottom: Int = 0

    init {
        // Asked for once; work given to runOnMap before the map is ready waits in pendingWork.
        getMapAsync { map -> onMapReady(map) }
    }

    private fun onMapReady(map: GoogleMap) {
        googleMap = map
        map.setOnMapClickListener { latLng -> clickActions.toList().any { it(map, latLng) } }
        map.setOnMapLongClickListener { latLng -> longClickActions.toList().any { it(map, latLng) } }
        map.setOnCameraMoveListener { onCameraMove(map) }
        map.setOnCameraIdleListener { cameraIdleActions.toList().any { it(map) } }
        applyPadding()
        // The map's own view is added by onCreate, so the clouds are brought above it again.
        cloudContainer.bringToFront()
        val work = pendingWork.toList()
        pendingWork.clear()
        work.forEach { it(map) }
    }

    /**
     * Runs the block at once when the map is ready, otherwise as soon as it is, in call order.
     */
    fun runOnMap(block: (GoogleMap) -> Unit) {
        val map = googleMap
        if (map != null) block(map) else pendingWork.add(block)
    }

    fun addOnMapClickAction(action: (GoogleMap, LatLng) -> Boolean) {
        clickActions.add(action)
    }

    fun addOnMapLongClickAction(action: (GoogleMap, LatLng) -> Boolean) {
        longClickActions.add(action)
    }

    fun addOnMapCameraMoveAction(action: (GoogleMap) -> Boolean) {
        cameraMoveActions.add(action)
    }

    fun addOnMapCameraIdleAction(action: (GoogleMap) -> Boolean) {
        cameraIdleActions.add(action)
    }

    /**
     * The action gets the new bearing and tilt each time the camera turns or tilts.
     */
    fun addOnMapOrientationChangeAction(action: (GoogleMap, Float, Float) -> Boolean) {
        orientationActions.add(action)
    }

    private fun onCameraMove(map: GoogleMap) {
        // The open cloud follows its map point.
        val cloud = lastCloud
        val cloudPosition = lastCloudPosition
        if (cloud != null && cloudPosition != null && !cloud.isRemoved) {
            val point = map.projection.toScreenLocation(cloudPosition)
            cloud.updatePosition(point.x, point.y)
        }
        cameraMoveActions.toList().any { it(map) }

        val camera = map.cameraPosition
        if (camera.bearing != lastBearing || camera.tilt != lastTilt) {
            lastBearing = camera.bearing
            lastTilt = camera.tilt
            orientationActions.toList().any { it(map, camera.bearing, camera.tilt) }
        }
    }

    /**
     * The layer above the map that holds the clouds. It passes touches that no cloud takes on to
     * the map. Callers use both forms, the property and getCloudContainer().
     */
    val cloudContainer: FrameLayout
        @JvmName("cloudContainerLayer") get() {
            if (container.parent == null)
                addView(container, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            return container
        }

    fun getCloudContainer(): FrameLayout = cloudContainer

    /**
     * Shows the cloud view's items at the map point, in place of the last cloud.
     */
    fun showCloud(latLng: LatLng, cloudView: BaseCloudView<*>) {
        removeLastCloud()
        runOnMap { map ->
            cloudContainer.bringToFront()
            val point = map.projection.toScreenLocation(latLng)
            lastCloud = cloudView.showView(point.x, point.y)
            lastCloudPosition = latLng
        }
    }

    fun removeLastCloud() {
        lastCloud?.remove()
        lastCloud = null
        lastCloudPosition = null
    }

    fun setMapPaddingBottom(padding: Int) {
        mapPaddingBottom = padding
        applyPadding()
    }

    private fun applyPadding() {
        googleMap?.setPadding(mapPaddingLeft, 0, 0, mapPaddingBottom)
    }
}
