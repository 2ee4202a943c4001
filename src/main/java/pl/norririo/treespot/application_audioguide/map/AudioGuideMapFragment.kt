/*
 * Shows an audio guide's places as numbered map markers and draws the active trip's route. When
 * the view state is restored, it builds a PoiCreator with an info window adapter and icon
 * generator. It then subscribes to the shared view model's place state and trip trace, and asks
 * the view model to load both. While no markers exist, a successful state creates them and centres
 * the camera once. Later states only repaint the existing markers to show whether each place was
 * visited, and tapping an info window opens the place's detail screen.
 */
package pl.norririo.treespot.application_audioguide.map

import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.navigation.navGraphViewModels
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import library.admistad.pl.map_library.CameraUpdate.safeUpdate
import library.admistad.pl.map_library.Clustering.AbstractClusterInfoAdapter
import library.admistad.pl.map_library.Clustering.DefaultIconGenerator
import library.admistad.pl.map_library.Clustering.IconGenerator
import library.admistad.pl.map_library.Clustering.IconStyle
import library.admistad.pl.map_library.Poi.PoiCreator
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.treespot_audioguide_framework.AudioGuideViewState
import pl.norririo.framework.treespot_audioguide_framework.MarkerUtils
import pl.norririo.library.android_utils_library.ParentActivityDelegate
import pl.norririo.library.android_utils_library.lazyFragment
import pl.norririo.library.audio_manager_library.service.AudioGuidePreferences
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.mapButtonsLibrary.userLocation.UserLocationButton
import pl.norririo.library.mapButtonsLibrary.userLocation.UserLocationViewModel
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.view_utils_library.getAttrColorRes
import pl.norririo.library.view_utils_library.loadColor
import pl.norririo.treespot.appMap.BaseMapFragment
import pl.norririo.treespot.appMap.draftsman.SegmentDraftsman
import pl.norririo.treespot.application_audioguide.R
import pl.norririo.treespot.application_core.ApplicationPreferences
import pl.norririo.treespot.application_core.app.AppNavigation
import pl.norririo.treespot.application_core.app.AppNavigationProvider
import pl.norririo.treespot.coretreespotbridge.extensions.KoinViewModelFactory
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.segment.StylableSegment

class AudioGuideMapFragment : BaseMapFragment() {

    override val layoutId = R.layout.fragment_map
    override val baseMapLayoutId: Int = R.layout.audioguide_map_layout

    private val appNavigationProvider: AppNavigationProvider by ParentActivityDelegate()
    private val navigation: AppNavigation get() = appNavigationProvider.appNavigation

    /**
     * Scoped to the feature_audio_guide navigation graph, so the same instance is shared by
     * fragments in that graph and outlives this fragment's view.
     */
    private val userLocationViewModel: UserLocationViewModel by navGraphViewModels(R.id.feature_audio_guide) {
        KoinViewModelFactory(null, null)
    }

    private val audioGuideViewModel: AudioGuideMapViewModel by navGraphViewModels(R.id.feature_audio_guide) {
        KoinViewModelFactory(null, null)
    }

    /**
     * Lazy, so requireContext is only called on first use, after attachment; by then textSize,
     * declared below, already holds 18.
     */
    private val audioGuideIconGenerator: DefaultIconGenerator<AudioMarker> by lazy { AudioguideIconGenerator(requireContext(), textSize) }
    /**
     * Assigned in onViewStateRestored before any observer is registered, so updateMarkers always
     * finds it initialised.
     */
    private lateinit var poiCreator: PoiCreator<AudioMarker>
    /**
     * Makes the camera centre only on the first loaded content of each restored view; later
     * updates leave the user's camera alone.
     */
    private var wasCentered = false
    /**
     * Fraction of the map's width (portrait) or height (landscape) used as camera padding around
     * the places.
     */
    private val mapMarginScale = 0.2

    private val textSize = 18

    /**
     * Built on first use, inside the trip observer, and bound to this fragment's mapView.
     */
    private val globalDraftsman by lazyFragment {
        createDraftsman()
    }

    private val infoAdapter: AbstractClusterInfoAdapter<AudioMarker> by lazy { AudioPlaceInfoWindowAdapter(requireContext()) }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        poiCreator = PoiCreator(
            mapView,
            context,
            infoAdapter,
            100,
            iconGenerator = createIconGenerator(),
            onMarkerInfoWindowClick = { item, _ -> onInfoWindowClick(item.itemId) },
            onMarkerInfoWindowLongClick = { true }
        )
        // Reset here so a recreated view centres the camera again on the first content it
        // receives.
        wasCentered = false
        onMapContentReady()

        audioGuideViewModel.viewStateData.observeSkipNull(
            this@AudioGuideMapFragment.viewLifecycleOwner,
            ::onNewAudioGuideResponse
        )

        audioGuideViewModel.tripLiveData.observeSkipNull(this.viewLifecycleOwner) {
            // Each segment is cast to StylableSegment.Styled before the draftsman draws the route.
            globalDraftsman.draw(it.segments.map { it as StylableSegment.Styled })
        }

        mapView.runOnMap {
            it.maxZoomPreference = 19f
            it.uiSettings.isMapToolbarEnabled = false
        }


        // Maps the active category to a trip id. If activeTripId equals audioGuideCategory1,
        // audioGuideTripId1 is used, otherwise audioGuideTripId2. Places load by the category id,
        // the trace by the mapped trip id.
        val tripId = if (AudioGuidePreferences.activeTripId == ApplicationPreferences.audioGuideCategory1) ApplicationPreferences.audioGuideTripId1 else ApplicationPreferences.audioGuideTripId2

        audioGuideViewModel.load(AudioGuidePreferences.activeTripId)
        audioGuideViewModel.loadTripTrace(tripId)

        val userLocationButton: UserLocationButton =
            requireView().findViewById(R.id.location_button)
        // The location button and the user position both use the nav-graph-scoped
        // userLocationViewModel.
        prepareUserLocationButton(userLocationButton, userLocationViewModel)
        prepareUserLocationPosition(userLocationViewModel)
    }

    private fun onInfoWindowClick(itemId: Int) {
        navigation.openPlaceDetail(ItemId(itemId))
    }

    private fun onNewAudioGuideResponse(audioGuideViewState: AudioGuideViewState<AudioMapItem>) {
        val isLoading = audioGuideViewState.isLoading
        val showError = audioGuideViewState.showError

        // Loading and error states are ignored, so existing markers stay as they are until a
        // successful state arrives.
        if (!isLoading && !showError) {
            val audioItems = audioGuideViewState.content
            updateMarkers(audioItems)
            if (!wasCentered) {
                centerCamera(audioItems)
                wasCentered = true
            }
        }
    }

    private fun centerCamera(audioItems: List<LatLngAlt>) {
        val boundsBuilder = LatLngBounds.builder().apply {
            audioItems.forEach { include(LatLng(it.latitude, it.longitude)) }
        }
        // With no places there are no points to fit, so the camera is not moved.
        if (audioItems.isNotEmpty()) {
            mapView.runOnMap {
                // Example: a portrait map 1080 px wide gives padding 1080 × 0.2 = 216.0, passed on
                // as 216.
                val dimensionPixelSize =
                    if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                        mapView.width
                    } else {
                        mapView.height
                    }
                val padding = dimensionPixelSize * mapMarginScale
                val cameraUpdate = TreespotApplication.cameraUpdateCreator.getCameraUpdate(
                    padding.toInt(),
                    boundsBuilder
                )
                it.safeUpdate(cameraUpdate, false)
            }
        }
    }

    private fun updateMarkers(audioItems: List<AudioMapItem>) {
        // First fill: each AudioMarker receives its index in the list, so marker numbers follow
        // list order and start at 0.
        if (poiCreator.items.isEmpty()) {
            poiCreator.items = audioItems
                .mapIndexed { index: Int, audioMapItem: AudioMapItem ->
                    AudioMarker(
                        audioMapItem.itemId,
                        audioMapItem.photo,
                        audioMapItem.name,
                        audioMapItem.longitude,
                        audioMapItem.latitude,
                        index,
                        audioMapItem.isVisited
                    )
                }
        } else {
            // Later fills iterate only markers the renderer has already drawn. A new item with no
            // drawn marker is not added, and a drawn marker whose itemId is missing from the list
            // keeps its icon.
            poiCreator.runOnClusterManager {
                val clusterKeys = it.mRenderer.mMarkers.keys

                for (clusterKey in clusterKeys) {
                    // Only the key's first item is read, and its itemId matches it to the new
                    // list.
                    val clusterItem = clusterKey.items.first()
                    val itemId = clusterItem.itemId
                    val audioMapItem = audioItems.firstOrNull { it.itemId == itemId }
                    if (audioMapItem != null) {
                        // The visited flag is copied onto the cluster item so the chosen bitmap
                        // matches the new state.
                        clusterItem.visited = audioMapItem.isVisited
                        val bitmap = if (clusterItem.visited) {
                            setVisitedMarkerBitmap(clusterItem.position)
                        } else {
                            setNormalMarkerBitmap(clusterItem.position)
                        }

                        val marker = it.mRenderer.mMarkers[clusterKey]
                        // The rendered marker may be absent for this key; the safe call then skips
                        // the icon change.
                        marker?.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap))
                    }
                }

            }
        }
    }

    /**
     * Clusters get the theme's colorSecondary as background and a black stroke. The style is set
     * on the single lazy generator, which is returned, so each call reconfigures the same
     * instance.
     */
    private fun createIconGenerator(): IconGenerator<AudioMarker> {
        val builder = IconStyle.Builder(context)
        builder.setClusterBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                requireContext().getAttrColorRes(pl.norririo.treespot.treespotaudioguide.R.attr.colorSecondary)
            )
        )
        builder.setClusterStrokeColor(Color.BLACK)

        audioGuideIconGenerator.setIconStyle(builder.build())
        return audioGuideIconGenerator
    }

    /**
     * Draws the marker's position number in white at size 14 over the normal marker drawable.
     */
    private fun setNormalMarkerBitmap(position: Int): Bitmap =
        MarkerUtils.createTextMarkerOption(
            requireContext(),
            position,
            R.drawable.marker_normal,
            loadColor(R.color.white),
            14
        )

    /**
     * Same as the normal marker, but uses the visited drawable, so the two differ only in
     * background.
     */
    private fun setVisitedMarkerBitmap(position: Int): Bitmap =
        MarkerUtils.createTextMarkerOption(
            requireContext(),
            position,
            R.drawable.marker_visited,
            loadColor(R.color.white),
            14
        )

    private fun createDraftsman(): SegmentDraftsman = SegmentDraftsman(mapView)
}
