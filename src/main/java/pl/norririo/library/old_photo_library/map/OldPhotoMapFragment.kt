/*
 * Shows one old photo as a map marker, tracks the user's location and heading toward the photo's
 * userPosition, and reveals a button to open the photo once the view model reports the destination
 * reached. The photo is read from the arguments in onCreate, and all setup steps run in
 * onViewStateRestored in a fixed order, tied to the view lifecycle. Location states go into the
 * shared view model, whose view state drives the distance text and the show-photo button, and the
 * first successful fix also frames the camera. The fragment forwards its lifecycle callbacks to
 * the MapView and unregisters the compass manager in onDestroyView.
 */
package pl.norririo.library.old_photo_library.map

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.github.alvezo.coroutineLocation.provider.observeLocation
import com.github.alvezo.coroutineLocation.state.LocationState
import com.github.alvezo.coroutinePermission.CoroutinePermissions
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.material.button.MaterialButton
import kotlin.math.roundToInt
import library.admistad.pl.map_library.BaseSimpleMapFragment
import library.admistad.pl.map_library.CameraUpdate.SafeCameraUpdate
import library.admistad.pl.map_library.CameraUpdate.safeUpdate
import library.admistad.pl.map_library.Poi.PoiCreator
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.parameter.parametersOf
import pl.norririo.library.beacon_audio_manager_library.R
import pl.norririo.library.compass_view.CompassView
import pl.norririo.library.compass_view.provider.CompassManager
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.old_photo_library.getOldPhoto
import pl.norririo.library.old_photo_library.ar.ArActivity
import pl.norririo.library.old_photo_library.model.OldPhoto
import pl.norririo.library.old_photo_library.simple_photo.SimplePhotoActivity

open class OldPhotoMapFragment : BaseSimpleMapFragment() {
    /**
     * Set in onCreate, before anything reads it, including the view model parameters below.
     */
    lateinit var oldPhoto: OldPhoto

    /**
     * Shared with the host activity's scope. The parametersOf lambda reads oldPhoto only on first
     * access, which comes after onCreate.
     */
    private val oldPhotoViewModel by sharedViewModel<OldPhotoViewModel> { parametersOf(oldPhoto) }

    /**
     * One request shared by the compass manager and the location observer: updates every 3 s, but
     * no faster than every 1 s.
     */
    private val request = LocationRequest.create().setFastestInterval(1000).setInterval(3000)

    /**
     * Created in setupCompass and unregistered in onDestroyView.
     */
    private lateinit var compassManager: CompassManager

    private fun createCompassManager() =
        CompassManager(
            requireContext(),
            viewLifecycleOwner.lifecycleScope,
            request,
            CoroutinePermissions.instance
        )

    override val baseMapLayoutId = R.layout.base_map_layout

    /**
     * Placeholder position at 0,0. animateCamera moves the camera to the photo and the user on the
     * first fix.
     */
    override val defaultCameraUpdate: CameraUpdate by lazy {
        CameraUpdateFactory.newLatLng(LatLng(0.0, 0.0))
    }

    override val layoutId = R.layout.fragment_old_photo_map

    override val offlineMapDirectory: String = Environment.getExternalStorageDirectory().path


    /**
     * A new creator on each call. clusterItemPredicate accepts every item.
     */
    private fun createPoiCreator(): PoiCreator<OldPhoto> =
        PoiCreator(
            mapView,
            requireContext(),
            OldPhotoInfoWindowAdapter(requireContext()),
            100,
            clusterItemIconGenerator = OldPhotoIconGenerator(requireContext()),
            clusterItemPredicate = { true }
        )


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Fails fast, because every later setup step depends on the photo.
        oldPhoto = arguments?.getOldPhoto() ?: throw RuntimeException("Old photo must be added!")
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        setupMapView()
        setupPermission()
        setupLocation()
        setupCompass()
        setupPoi()
        setupViewModel()
        setupShowPhoto()
        setupShowPreview()
    }

    /**
     * Coroutines launched here for location and permission stop when the view is destroyed, not
     * when the fragment is.
     */
    private val scope
        get() = viewLifecycleOwner.lifecycleScope

    private fun setupShowPhoto() {
        requireView().findViewById<Button>(R.id.show_photo).setOnClickListener {
            // The AR viewer is used on API 24 and above. Older devices get the simple photo
            // viewer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ArActivity.startActivity(requireContext(), oldPhoto)
            } else {
                SimplePhotoActivity.startActivity(requireContext(), oldPhoto)
            }
        }
    }

    private fun setupCompass() {
        compassManager = createCompassManager()
        compassManager.register()
        // The compass angle is computed toward the photo's userPosition coordinates.
        requireView().findViewById<CompassView>(R.id.compass_view)
            .observeLocationAngle(
                compassManager,
                scope,
                oldPhoto.userPosition.latitude,
                oldPhoto.userPosition.longitude
            )
    }

    private fun setupPoi() {
        // The map gets a single item: the current photo.
        createPoiCreator().setItems(listOf(oldPhoto))
    }

    private fun setupViewModel() {
        oldPhotoViewModel.viewStateData.observeSkipNull(viewLifecycleOwner) { oldPhotoView ->
            requireView().findViewById<TextView>(R.id.distance_text).text =
                oldPhotoView.distanceToPlace.toDistanceString()


            // The show-photo button stays hidden until the view model says the destination is
            // reached.
            if (oldPhotoView.isDestinationReached) {
                requireView().findViewById<Button>(R.id.show_photo).visibility = View.VISIBLE
            } else {
                requireView().findViewById<Button>(R.id.show_photo).visibility = View.GONE
            }
        }

        oldPhotoViewModel.start()
    }

    private fun setupLocation() {
        // Local flag, so only the first Success state frames the camera. Later fixes only update
        // the view model.
        var firstLocation = false
        observeLocation(scope, request, CoroutinePermissions.instance) {
            oldPhotoViewModel.setLocationState(it)
            if (it is LocationState.Success) {
                if (!firstLocation) {
                    animateCamera(LatLng(it.location.latitude, it.location.longitude))
                    firstLocation = true
                }
            }
        }
    }

    private fun setupPermission() {
        scope.launchWhenCreated {
            val isGranted = CoroutinePermissions.instance
                .requestLocation()
            if (isGranted) {
                // The my-location layer is enabled only after the permission is granted. Google
                // Maps throws a SecurityException otherwise.
                mapView.runOnMap {
                    it.isMyLocationEnabled = true
                }
            }
        }
    }

    private fun setupMapView() {
        mapView.setMapPaddingBottom(getMapBottomPadding())
    }

    /**
     * Open so subclasses can change the padding. 120 dp is converted to pixels by dip.
     */
    protected open fun getMapBottomPadding(): Int = requireContext().dip(120)

    private fun setupShowPreview() {
        requireView().findViewById<MaterialButton>(R.id.show_preview).setOnClickListener {
            SimplePhotoActivity.startActivity(requireContext(), oldPhoto)
        }

        if (oldPhoto.showPreviewButton) {
            requireView().findViewById<MaterialButton>(R.id.show_preview).visibility = View.VISIBLE
        } else {
            requireView().findViewById<MaterialButton>(R.id.show_preview).visibility = View.GONE
        }
    }

    /**
     * Truncates toward zero. For example, 120 at density 2.625 gives 315.0, so 315 px.
     */
    private fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    private fun animateCamera(userLocation: LatLng) {
        mapView.runOnMap {
            // The bounds cover both the photo position and the user, with 150 px padding on each
            // side.
            val update = CameraUpdateFactory.newLatLngBounds(
                LatLngBounds.Builder().include(oldPhoto.userPosition).include(userLocation).build(),
                150
            )
            it.safeUpdate(SafeCameraUpdate.createFromSafe(update), false)
        }
    }

    /**
     * Worked cases: -1 gives "", 850 gives "850 m", 2345 gives "2.3 km" (the decimal separator
     * follows the default locale), 9999 gives "10.0 km", and 12999 gives "12 km" because of
     * integer division.
     */
    private fun Int.toDistanceString(): String {
        return when {
            this < 0 -> ""
            this < 1000.0 -> "${this.toDouble().roundToInt()} m"
            this < 10000 -> String.format("%.1f", (this.toDouble() / 1000.0)) + " km"
            else -> "${(this.toDouble().roundToInt()) / 1000} km"
        }
    }

    /**
     * MapView needs each fragment lifecycle event forwarded by hand. The same holds for the
     * overrides below.
     */
    override fun onStart() {
        super.onStart()
        mapView.onStart()
    }

    override fun onLowMemory() {
        mapView.onLowMemory()
        super.onLowMemory()
    }

    override fun onStop() {
        super.onStop()
        mapView.onStop()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The map and the compass are released together with the view.
        mapView.onDestroy()
        compassManager.unregister()
    }
}
