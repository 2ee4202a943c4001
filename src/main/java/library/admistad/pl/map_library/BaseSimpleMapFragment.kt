package library.admistad.pl.map_library

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import library.admistad.pl.map_library.CameraUpdate.safeUpdate
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import library.admistad.pl.map_library.LayerPicker.LayerPicker
import library.admistad.pl.map_library.LayerPicker.Tile.DefaultTileFactory
import library.admistad.pl.map_library.LocationButton.LocationButton

/**
 * A map screen: the content of layoutId laid over the base map layout (map_view, and optionally
 * map_layer_button and location_button). The map starts at defaultCameraUpdate; the layer button
 * opens the layer picker (offline layers from offlineMapDirectory); the location button moves to
 * the user's position shown on the map.
 *
 * The subclass forwards the map view's lifecycle from onStart on; onCreate is forwarded here.
 */
abstract class BaseSimpleMapFragment : Fragment() {

    abstract val baseMapLayoutId: Int
    abstract val layoutId: Int
    abstract val defaultCameraUpdate: CameraUpdate
    abstract val offlineMapDirectory: String

    lateinit var mapView: ControlledMapView
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(baseMapLayoutId, container, false) as ViewGroup
        inflater.inflate(layoutId, root, true)
        mapView = root.findViewById(R.id.map_view)
        mapView.onCreate(savedInstanceState)
        mapView.runOnMap { it.safeUpdate(defaultCameraUpdate, false) }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layerPicker = LayerPicker(
            context = requireContext(),
            mapView = mapView,
            fragmentManager = childFragmentManager,
            filesPath = offlineMapDirectory,
            tileFactory = DefaultTileFactory(requireContext(), offlineMapDirectory),
            savePickedLayer = true
        )
        view.findViewById<View>(R.id.map_layer_button)?.setOnClickListener { layerPicker() }
        (view.findViewById<View>(R.id.location_button) as? LocationButton)?.initialize(mapView) { moveToUserLocation() }
    }

    private fun moveToUserLocation() {
        mapView.runOnMap { map ->
            // The position is known only while the my-location layer is on.
            if (!map.isMyLocationEnabled) return@runOnMap
            @Suppress("DEPRECATION")
            val location = map.myLocation ?: return@runOnMap
            map.animateCamera(CameraUpdateFactory.newLatLng(LatLng(location.latitude, location.longitude)))
        }
    }
}
