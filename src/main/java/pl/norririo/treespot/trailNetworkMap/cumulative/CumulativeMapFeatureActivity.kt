/*
 * Hosts the cumulative map screen, made of a navigation host that swaps the toolbar, route detail,
 * search and navigation fragments, plus a side drawer. onCreate reads the launching intent's
 * extras in a fixed order to choose an entry destination, load a route provider, preselect a
 * navigation end point and optionally switch to old map tiles. Child screens call back through the
 * port interfaces it implements, and it forwards each call to an activity-scoped view model or the
 * nav controller. Effects from the feature view model come back through resolveViewEffect, which
 * either opens route detail or moves the map camera.
 */
package pl.norririo.treespot.trailNetworkMap.cumulative

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.core.activityResult.ActivityResult
import pl.norririo.framework.core.activityResult.ActivityResultProvider
import pl.norririo.framework.core.base.DrawerMenuView
import pl.norririo.framework.core.destination.getNavigationDestination
import pl.norririo.framework.core.id.Id
import pl.norririo.framework.core.insets.Insets
import pl.norririo.framework.core.insets.InsetsProvider
import pl.norririo.framework.core.insets.ViewInsetsProvider
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.lifecycledObject.LifecycledObject
import pl.norririo.library.mvvm.architecture.liveData.observeEvent
import pl.norririo.library.mvvm.architecture.liveData.postEvent
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.view_utils_library.dip
import pl.norririo.map_engine.cameraUpdate.CameraPositionUpdate
import pl.norririo.treespot.appGuide.map.cumulative.route.detail.MapRouteDetailPort
import pl.norririo.treespot.appGuide.map.cumulative.route.detail.panelViews.RouteDetailActiveViewType
import pl.norririo.treespot.appGuide.map.cumulative.route.detail.panelViews.poView.RouteDetailPoiViewPort
import pl.norririo.treespot.application_core.ApplicationPreferences
import pl.norririo.treespot.application_core.app.AppNavigation
import pl.norririo.treespot.application_core.app.AppNavigationFactory
import pl.norririo.treespot.application_core.app.AppNavigationProvider
import pl.norririo.treespot.application_core.drawer.DrawerNavigation
import pl.norririo.treespot.coretreespotbridge.extensions.getLatLngAlt
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapAnimatePolicy
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapLoadPolicy
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapPolicy
import pl.norririo.treespot.guideCommon.cumulativeMap.getCumulativeMapPolicy
import pl.norririo.treespot.search.results.SearchResultSelectedLocation
import pl.norririo.treespot.trailNetworkMap.R
import pl.norririo.treespot.trailNetworkMap.cumulative.map.CumulativeMapFragment
import pl.norririo.treespot.trailNetworkMap.cumulative.map.CumulativeMapPort
import pl.norririo.treespot.trailNetworkMap.cumulative.map.CumulativeMapViewModel
import pl.norririo.treespot.trailNetworkMap.cumulative.routeDetail.MapRouteViewModel
import pl.norririo.treespot.trailNetworkMap.cumulative.routeDetail.navigation.NavigationPort
import pl.norririo.treespot.trailNetworkMap.cumulative.toolbar.CumulativeMapToolbarPort
import pl.norririo.treespot.trailNetworkMap.cumulative.toolbar.CumulativeMapToolbarViewModel
import pl.norririo.treespot.trailNetworkMap.cumulative.viewData.CumulativeFeatureViewEffect
import pl.norririo.treespot.trailNetworkMap.mapRoute.MapRoute
import pl.norririo.treespot.trailNetworkMap.mapRoute.MapRouteProvider
import pl.norririo.treespot.trailNetworkMap.navigation.MapNavigationPort
import pl.norririo.treespot.trailNetworkMap.navigation.MapNavigationViewModel

class CumulativeMapFeatureActivity :
    AppCompatActivity(R.layout.activity_cumulative_map),
    InsetsProvider,
    ActivityResultProvider,
    CumulativeMapToolbarPort,
    CumulativeMapPort,
    MapRouteDetailPort,
    MapNavigationPort,
    NavigationPort,
    RouteDetailPoiViewPort,
    AppNavigationProvider,
    DrawerMenuView {

    /**
     * Every result delivered to onActivityResult is posted here as an event, so observers of this
     * provider receive it.
     */
    override val resultLiveData = MutableLiveData<LifecycledObject<ActivityResult>>()

    private val navFactory: AppNavigationFactory by inject()

    /**
     * Lazy because the nav host fragment exists only once the layout is inflated; the !! throws if
     * the layout has no nav_host_container.
     */
    private val navController by lazy {
        supportFragmentManager.findFragmentById(R.id.nav_host_container)!!.findNavController()
    }

    override val appNavigation: AppNavigation by lazy {
        navFactory.fromContext(this)
    }

    /**
     * These view models are resolved against this activity, so they are created once for it and
     * kept across configuration changes.
     */
    private val featureViewModel: CumulativeMapFeatureViewModel by viewModel()
    private val navigationViewModel: MapNavigationViewModel by viewModel()

    private val routeDetailViewModel: MapRouteViewModel by viewModel()
    private val mapViewModel: CumulativeMapViewModel by viewModel()
    private val toolbarViewModel: CumulativeMapToolbarViewModel by viewModel()

    /**
     * Lazy so the drawer root is looked up only after the layout is set; insets are taken from
     * that root view.
     */
    override val insetsLiveData: LiveData<Insets> by lazy {
        ViewInsetsProvider(findViewById<DrawerLayout>(R.id.cumulative_map_root))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The effect observer is attached before setupRouteProvider starts loading, so a route
        // loaded from the intent can lead to route detail.
        setupViewModel()
        setupEntryDestination()
        setupRouteProvider()
        setupDrawer()
        // Runs after setupEntryDestination, so when both extras are present the navigation screen
        // is opened on top of the entry destination.
        setupNavigationPosition()
        setupNavControllerListener()
        shouldLoadOldMap()
    }

    /**
     * Only when the extra is true, it waits two seconds on the IO dispatcher, then switches the
     * tagged map fragment to old tiles and updates the toolbar; if no fragment has that tag, only
     * the toolbar is updated.
     */
    private fun shouldLoadOldMap() {
        if (intent?.extras?.getBoolean(SHOULD_LOAD_OLD_MAP) == true) {
            lifecycleScope.launchWhenCreated {
                withContext(DispatcherProvider.IO){
                    delay(2000)
                }
                (supportFragmentManager
                    .findFragmentByTag("cumulative_map_fragment") as? CumulativeMapFragment)
                    ?.changeTileToOldMap()
                toolbarViewModel.showOldMap()
            }
        }
    }

    private fun setupNavControllerListener() {
        // Any destination other than the navigation screen resets the selected points in the
        // navigation view model.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            if (destination.id != R.id.mapNavigationFragment) {
                navigationViewModel.clearSelectPointState()
            }
        }
    }

    private fun setupNavigationPosition() {
        // When the extras carry a position, it is used as the navigation end point, which also
        // opens the navigation screen.
        intent?.extras?.getLatLngAlt()?.let(::selectEndNavigationPoint)
    }

    private fun setupDrawer() {
        val navigation = DrawerNavigation(appNavigation, this)
        val view = findViewById<ViewGroup>(R.id.layout_drawer)
        navigation.initClicks(view)
    }

    private fun setupRouteProvider() {
        // The provider is read as a parcelable under the key map_route_provider; nothing is loaded
        // when it is absent.
        intent?.extras?.getParcelable<MapRouteProvider>("map_route_provider")
            ?.let(featureViewModel::loadFromProvider)
    }

    private fun setupEntryDestination() {
        // A destination of -1 means none was given and is skipped, leaving the nav graph's start
        // destination.
        intent.extras?.getNavigationDestination()
            ?.takeIf { it != -1 }
            ?.let { navController.navigate(it) }
    }

    /**
     * The getter reads the extras on every access, so without a policy extra a new default is
     * built each time.
     */
    override val policy: CumulativeMapPolicy get() =
        intent.extras?.getCumulativeMapPolicy() ?: createDefaultPolicy()

    /**
     * Default policy animates to trips using 25 dp converted to pixels and a true flag, and loads
     * places and then trips.
     */
    private fun createDefaultPolicy(): CumulativeMapPolicy =
        CumulativeMapPolicy(
            CumulativeMapAnimatePolicy.ToTrips(dip(25), true),
            listOf(
                CumulativeMapLoadPolicy.Places(),
                CumulativeMapLoadPolicy.Trip()
            )
        )

    override fun selectEndNavigationPoint(latLng: LatLngAlt) {
        // Navigates first so the navigation screen is shown, then hands the point to its view
        // model as the chosen end-point search result.
        openNavigation()
        navigationViewModel.onEndPointResultSelected(
            SearchResultSelectedLocation(
                latLng,
                Photo.Url("")
            )
        )
    }

    private fun setupViewModel() {
        featureViewModel.effectData.observeEvent(this, ::resolveViewEffect)
    }

    private fun resolveViewEffect(effect: CumulativeFeatureViewEffect) {
        when (effect) {
            is CumulativeFeatureViewEffect.MapRouteLoaded -> onMapRouteLoaded(effect.mapRoute)
            is CumulativeFeatureViewEffect.MoveToPosition -> {
                // Moves the camera to the effect's position at zoom level 12.0, with the flag set
                // to true.
                val zoom = CameraPositionUpdate.ToPointZoom(
                    effect.position,
                    12.0,
                    true
                )
                mapViewModel.updateCamera(zoom)
            }
        }
    }

    /**
     * Popping up to the toolbar fragment, which stays, removes screens above it, so opening one
     * route after another leaves a single detail screen; both the route detail and map view models
     * then get the route, with the info panel shown unless a caller asks for another.
     */
    private fun onMapRouteLoaded(mapRoute: MapRoute, activeView: RouteDetailActiveViewType = RouteDetailActiveViewType.INFO) {
        val options = NavOptions.Builder()
            .setPopUpTo(R.id.cumulativeMapToolbarFragment, false)
            .build()
        navController.navigate(R.id.action_open_routeDetail, null, options)
        routeDetailViewModel.mapRouteSelected(mapRoute, activeView)
        mapViewModel.mapRouteSelected(mapRoute)
    }

    override fun openSearch() {
        navController.navigate(R.id.action_open_searchFragment)
    }

    override fun openNavigation() {
        navController.navigate(R.id.action_open_navigationFragment)
    }

    /**
     * Toggles the tiles on the tagged map fragment; nothing happens if it is not found.
     */
    override fun changeOldMapState() {
        (supportFragmentManager.findFragmentByTag("cumulative_map_fragment") as? CumulativeMapFragment)
            ?.changeTile()
    }

    override fun onEmptyPlaceInMapClicked() {
        // A tap on an empty map spot toggles the toolbar through its view model.
        toolbarViewModel.toggle()
    }

    override fun moveToPlace(placeId: Id) {
        featureViewModel.moveToPlace(placeId)
    }

    override fun openPoiFilter() {}

    override fun openTripFilter() {}

    override fun selectPlace(placeId: Id) {
        // Places open through app navigation, not inside this activity.
        appNavigation.openPlaceDetail(placeId)
    }

    override fun selectTrip(tripId: Id) {
        // Audio guide trips open the matching audio guide instead of the trip route
        if(ApplicationPreferences.isTripAudioGuide(tripId.rawValue)) {
            // A trip matching audioGuideTripId1 opens audioGuideCategory1; every other audio guide
            // trip opens audioGuideCategory2.
            val index = if(tripId.rawValue == ApplicationPreferences.audioGuideTripId1) ApplicationPreferences.audioGuideCategory1 else ApplicationPreferences.audioGuideCategory2
            appNavigation.openAudioGuide(index)
        } else {
            // Regular trips are loaded by the feature view model.
            featureViewModel.loadTreespotTrip(tripId)
        }
    }

    /**
     * Undoes onMapRouteLoaded: returns to the toolbar fragment, keeping it, and clears the route
     * from the map.
     */
    override fun deselectTrip() {
        navController.popBackStack(R.id.cumulativeMapToolbarFragment, false)
        mapViewModel.mapRouteDeselected()
    }

    override fun stopNavigation() {
        // Stopping is delegated to the route detail view model.
        routeDetailViewModel.stopNavigation()
    }

    override fun showMapRoute(mapRoute: MapRoute) {
        // A planned route opens on its navigation.
        onMapRouteLoaded(mapRoute, RouteDetailActiveViewType.NAVIGATION)
    }

    override fun swapNavigationPoints() {
        // Point changes from the navigation screen are mirrored as start and end markers on the
        // map through the map view model.
        mapViewModel.swapNavigationPoints()
    }

    override fun endNavigationPositionSelected(position: LatLngAlt) {
        mapViewModel.showEndNavigationPoint(position)
    }

    override fun startNavigationPositionSelected(position: LatLngAlt) {
        mapViewModel.showStartNavigationPoint(position)
    }

    override fun startNavigationPositionCleared() {
        mapViewModel.hideStartNavigationPoint()
    }

    override fun endNavigationPositionCleared() {
        mapViewModel.hideEndNavigationPoint()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Calls super first, then posts the request code, result code and data as one event to
        // resultLiveData.
        resultLiveData.postEvent(ActivityResult(requestCode, resultCode, data))
    }

    override fun openMenu() {
        // The drawer is looked up on each call and opens from the start edge; closeMenu closes the
        // same edge.
        findViewById<DrawerLayout>(R.id.cumulative_map_root).openDrawer(GravityCompat.START)
    }

    override fun closeMenu() {
        findViewById<DrawerLayout>(R.id.cumulative_map_root).closeDrawer(GravityCompat.START)
    }

    companion object {
        /**
         * Intent extra key read by shouldLoadOldMap; a missing key reads as false, so the old map
         * is not loaded.
         */
        const val SHOULD_LOAD_OLD_MAP = "SHOULD_LOAD_OLD_MAP"
    }
}
