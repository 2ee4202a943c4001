/*
 * Base fragment that hosts a ControlledMapView in a layout inflated by CoreInflater, and wires the
 * layer picker, location button and compass callbacks around it. onCreateView inflates the layout,
 * finds and creates the map view and asks for the map asynchronously. onViewCreated then builds
 * the LayerPicker and binds the buttons, and onViewStateRestored sets padding and the orientation
 * listener. Start, stop, resume, pause and low-memory calls are forwarded to the map view, and
 * onDestroyView clears the map and drops the view, picker and button references. Subclasses supply
 * baseMapLayoutId and may override ids, the tile factory, map preparation and dialog
 * customisation.
 */
package pl.norririo.framework.core_treespot_framework.baseFragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.maps.GoogleMap

import library.admistad.pl.map_library.CameraUpdate.safeUpdate
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import library.admistad.pl.map_library.LayerPicker.Dialog.DialogProvider
import library.admistad.pl.map_library.LayerPicker.LayerPicker
import library.admistad.pl.map_library.LayerPicker.Tile.DefaultTileFactory
import library.admistad.pl.map_library.LocationButton.LocationButton

import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.core_treespot_framework.configuration.CoreInflater
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.library.android_utils_library.lazyFragment
import pl.norririo.library.view_utils_library.dip

abstract class AbstractMapFragment : AbstractPostFragment(), DialogProvider {

    /**
     * Buttons are looked up by these ids in the inflated view, and a missing one is skipped.
     */
    open val mapButtonId = library.admistad.pl.map_library.R.id.map_layer_button
    open val locationButtonId = library.admistad.pl.map_library.R.id.location_button

    /**
     * Offline tiles live in a maps folder under the app's internal files directory, and both the
     * tile factory and the layer picker read from this path.
     */
    protected val offlineMapsPath by lazy {
        TreespotApplication.application.filesDir.absolutePath.plus("/maps")
    }
    /**
     * Built in onViewCreated and cleared in onDestroyView. The layer button click and getDialog
     * assert it is non-null, so they must run between those calls.
     */
    protected var layerPicker: LayerPicker? = null
    /**
     * Holds the last state passed to onCompassVisibilityChanged, so the hook fires only on
     * changes.
     */
    private var compassVisible = false

    open val mapId = library.admistad.pl.map_library.R.id.map_view
    /**
     * Backing field for mapView. It is null before onCreateView and after onDestroyView, which is
     * why the lifecycle forwarders use safe calls.
     */
    private var privateMapView: ControlledMapView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without Google Play Services the map cannot work, so hand over to the info screen
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
                .takeIf { it != ConnectionResult.SUCCESS }
                ?.let {
                    // The hosting activity is finished first, then the info screen is started from
                    // the fragment's context.
                    activity?.finish()
                    context?.startWithDefaultAnimation(Intent(context, GooglePlayServicesActivity::class.java))
                }
    }

    open val tileFactory: DefaultTileFactory by lazyFragment {
        DefaultTileFactory(requireContext(), offlineMapsPath)
    }
    open val savePickedLayer = true
    open val defaultZoom: Float = 17f

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The map view is looked up here. mapView throws before this runs and after onDestroyView
        // clears it. The layout is inflated here instead of in super.onCreateView, so the blocks
        // posted to onCreateViewTransmitter are run here too.
        return coreInflater.inflate(layoutId)!!.apply {
            // The inflated layout must contain a view with mapId, because mapView asserts that
            // this lookup succeeded.
            privateMapView = findViewById(mapId)
            privateMapView?.onCreate(savedInstanceState)
            // The map arrives asynchronously, so prepareMap may run after this method has
            // returned.
            mapView.getMapAsync {
                prepareMap(it)
            }
            onCreateViewTransmitter.runAndClear()
        }
    }

    protected open fun prepareMap(map: GoogleMap) {
        map.safeUpdate(TreespotApplication.defaultCameraUpdate, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The picker needs mapView, so it can only be built after onCreateView has set the map
        // view. super runs after the picker and buttons exist.
        layerPicker = LayerPicker(
                context = requireContext(),
                mapView = mapView,
                fragmentManager = childFragmentManager,
                filesPath = offlineMapsPath,
                tileFactory = tileFactory,
                savePickedLayer = savePickedLayer
        )
        prepareMapButtons(view as ViewGroup)
        super.onViewCreated(view, savedInstanceState)
    }

    open fun onMapContentReady() {
        // Fades the map to full opacity over 1000 ms. Subclasses decide when to call it.
        mapView.animate().alpha(1f).setDuration(1000)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        val baseView = requireView()
        setLocationClickListener(baseView)
        setDefaultMapPaddings(mapView)
        // The compass is visible while the map is rotated or tilted
        mapView.addOnMapOrientationChangeAction({ _, bearing, tilt ->
            if(compassVisible && bearing == 0f && tilt == 0f){
                compassVisible = false
                onCompassVisibilityChanged(compassVisible)
            }
            else if (!compassVisible && (bearing != 0f || tilt != 0f)){
                compassVisible = true
                onCompassVisibilityChanged(compassVisible)
            }
            // The subclass hook runs on every orientation change, not only when the compass flips.
            this@AbstractMapFragment.onMapOrientationChange(bearing, tilt)
            false
        })
    }

    private fun setLocationClickListener(baseView: View) {
        // The callback is attached only if the view with locationButtonId exists and is a
        // LocationButton. Otherwise nothing happens.
        baseView.findViewById<View>(locationButtonId)?.let { it as? LocationButton }?.initialize(mapView){
            observeUserLocation()
        }
    }
    open fun onCompassVisibilityChanged(compassVisible: Boolean) {}

    open fun onMapOrientationChange(bearing: Float, tilt: Float) {}

    private fun prepareMapButtons(baseView: ViewGroup) {
        // The picker is invoked as a function. The !! throws if the button is clicked after
        // onDestroyView has cleared it.
        baseView.findViewById<View>(mapButtonId)?.setOnClickListener { layerPicker!!() }
        // Stored as a plain View of any type, unlike setLocationClickListener, which needs a
        // LocationButton.
        locationButton = baseView.findViewById(locationButtonId)
    }

    /**
     * Throws outside the window from onCreateView to onDestroyView.
     */
    val mapView: ControlledMapView get() = privateMapView!!

    var locationButton: View? = null

    private var layerDialog: MaterialDialog? = null
    /**
     * The dialog is built once from the picker's builder after customizeDialog, then reused on
     * later calls.
     */
    override fun getDialog(): MaterialDialog {
        if (layerDialog == null)
            layerDialog = customizeDialog(layerPicker!!.dialogBuilder).build()
        return layerDialog!!
    }

    /**
     * Hook for subclasses to restyle the layer dialog. By default it returns the builder
     * unchanged.
     */
    open fun customizeDialog(dialogBuilder: MaterialDialog.Builder): MaterialDialog.Builder {
        return dialogBuilder
    }

    open fun setDefaultMapPaddings(mapView: ControlledMapView) {
        // Only the left padding is set: 12 dp, converted to pixels by dip.
        mapView.mapPaddingLeft = dip(12)
    }

    abstract val baseMapLayoutId: Int
    open val coreInflater by lazyFragment {
        CoreInflater(requireContext()).withBaseLayout(baseMapLayoutId)
    }

    override fun onStart() {
        privateMapView?.onStart()
        super.onStart()
    }

    override fun onStop() {
        privateMapView?.onStop()
        super.onStop()
    }

    override fun onResume() {
        privateMapView?.onResume()
        super.onResume()
    }

    override fun onPause() {
        privateMapView?.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        privateMapView?.apply {
            // The map contents are cleared and the map view destroyed before every view-bound
            // reference is dropped, so nothing keeps the old view.
            runOnMap {
                it.clear()
            }
            onDestroy()
        }
        privateMapView = null
        layerPicker = null
        locationButton = null
    }

    override fun onLowMemory() {
        super.onLowMemory()
        privateMapView?.onLowMemory()
    }
}
