/*
 * Shows the list of trips with search, filtering and a map button. onViewStateRestored wires it
 * up: it subscribes renderViewState to the view model's state, asks for all trips, and sets up the
 * filter bar and bottom app bar. Search text and filter clicks go to the view model or to the
 * modifiers screen, and each new state reaches the adapter, the empty-list text and the map button
 * through renderViewState. A row tap either opens an audio guide or navigates to trip details, and
 * the map button opens a map built from the view model's current modifiers.
 */
package pl.norririo.treespot.appGuide.trip.list.view

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import pl.norririo.framework.core.base.DrawerMenuView
import pl.norririo.library.android_utils_library.ParentActivityDelegate
import pl.norririo.library.baseEntity.IdentifiableEntity
import pl.norririo.library.lists.recyclerView.ScrollToTopAfterSubmitDataObserver
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager
import pl.norririo.library.lists.recyclerView.system.DifferentialListAdapter
import pl.norririo.library.mvvm.architecture.liveData.state.observeStateSkipNull
import pl.norririo.library.view_utils_library.dip
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.setVisibilityBoolean
import pl.norririo.library.view_utils_library.showView
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.trip.list.recyclerView.TripViewHolderManager
import pl.norririo.treespot.appGuide.trip.list.viewData.TripListViewState
import pl.norririo.treespot.appGuideUi.listFilter.ListFilterWidget
import pl.norririo.treespot.appGuideUi.toolbar.CollapsingFilterView
import pl.norririo.treespot.application_core.ApplicationPreferences
import pl.norririo.treespot.application_core.SearchViewFacade
import pl.norririo.treespot.application_core.app.AppNavigation
import pl.norririo.treespot.application_core.app.AppNavigationProvider
import pl.norririo.treespot.coretreespotbridge.extensions.KoinViewModelFactory
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapAnimatePolicy
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapLoadPolicy
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapPolicy
import pl.norririo.treespot.guideCommon.item.putItemId
import pl.norririo.treespot.guideCommon.trip.Trip
import pl.norririo.treespot.treespotCommon.language.NamedItemCallback
import pl.norririo.treespot.treespotCommon.list.ListFragment
import pl.norririo.treespot.treespotCommon.location.LocationCacheLoader

internal class TripListFragment : ListFragment(R.layout.fragment_list) {

    // View model scoped to the trips navigation graph
    private val tripListViewModel: TripListViewModel by createViewModelLazy(
        TripListViewModel::class,
        { findNavController().getViewModelStoreOwner(R.id.feature_trips).viewModelStore },
        { KoinViewModelFactory(null, null) },
    )

    private val appNavigationProvider by ParentActivityDelegate<AppNavigationProvider>()

    /**
     * Read through the provider on each use rather than stored.
     */
    private val navigation: AppNavigation
        get() = appNavigationProvider.appNavigation

    override fun onRowClicked(
        entity: IdentifiableEntity,
        viewType: Int,
        position: Int,
    ) {
        // Kotlin resolves this call to the Trip overload below, not back to this override, because
        // Trip is the more specific parameter type. A non-Trip entity would throw
        // ClassCastException here.
        onRowClicked(entity as Trip, viewType, position)
    }

    override fun createViewHolderManager(): TripViewHolderManager {
        return TripViewHolderManager()
    }

    override fun createAdapter(viewHolderManager: ViewHolderManager<out IdentifiableEntity>): DifferentialListAdapter<*> {
        val callback = NamedItemCallback<IdentifiableEntity>()

        return DifferentialListAdapter(viewHolderManager, callback)
    }

    fun onRowClicked(
        row: Trip,
        viewType: Int,
        position: Int,
    ) {
        // Audio guide trips never reach the detail screen. They open the audio guide with
        // category1 when the trip's raw id equals audioGuideTripId1, and with category2 for any
        // other audio guide trip.
        if (ApplicationPreferences.isTripAudioGuide(row.id)) {
            // Trip 8 opens audio guide 22, every other audio guide trip opens 24
            navigation.openAudioGuide(if (row.id.rawValue == ApplicationPreferences.audioGuideTripId1) ApplicationPreferences.audioGuideCategory1 else ApplicationPreferences.audioGuideCategory2)
        } else {
            // Other trips open the detail feature with the trip id put in the arguments bundle.
            findNavController().navigate(
                R.id.action_navTripListFragment_to_trip_detail_feature,
                Bundle().putItemId(row.id),
            )
        }
    }

    override fun prepareRecyclerView(adapter: DifferentialListAdapter<*>) {
        // The layout manager and adapter are set before the observer is registered. Registration
        // goes through the adapter read back from the RecyclerView, and the safe call would
        // silently skip it if no adapter were set yet.
        requireView().findViewById<RecyclerView>(R.id.place_list_recycler_view).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.place_list_recycler_view).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.place_list_recycler_view).let {
            ScrollToTopAfterSubmitDataObserver(it)
        }
            .also { scrollToTopDataObserver ->
                requireView().findViewById<RecyclerView>(R.id.place_list_recycler_view).adapter?.registerAdapterDataObserver(
                    scrollToTopDataObserver
                )
            }

    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        LocationCacheLoader.loadIfNotCached()

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so a
        // recreated view subscribes again here without duplicate callbacks; null states are
        // skipped.
        tripListViewModel.stateData
            .observeStateSkipNull(viewLifecycleOwner, ::renderViewState)

        // A load is requested each time the view state is restored, including when the user
        // returns to this screen.
        tripListViewModel.loadAll()

        // Both the filter view here and the bottom bar's filter item navigate to the same
        // modifiers screen.
        requireView().findViewById<CollapsingFilterView>(R.id.filter_view).filterView.setOnOpenFilterClick {
            findNavController().navigate(R.id.action_navTripListFragment_to_tripModifiersListFragment)
        }

        prepareBottomAppBar()

        // The widget is bound to the view model's modifier data for the lifecycle of this view.
        ListFilterWidget(
            requireView().findViewById<CollapsingFilterView>(R.id.filter_view).filterView,
            tripListViewModel.itemModifierData
        ).startListening(viewLifecycleOwner)
    }

    private fun prepareBottomAppBar() {
        requireView().findViewById<BottomAppBar>(R.id.bottom_app_bar).menu.run {
            val searchMenuItem = findItem(R.id.app_bar_search)
            val filterMenuItem = findItem(R.id.app_bar_filter)

            // The search item's action view must be a SearchView, or the cast throws; each new
            // query text is passed to the view model.
            SearchViewFacade(
                searchMenuItem.actionView as SearchView,
            ) { newText ->
                tripListViewModel.onQuery(newText)
            }.prepareSearchView(-1, -1, -1)


            filterMenuItem.setOnMenuItemClickListener {
                findNavController().navigate(R.id.action_navTripListFragment_to_tripModifiersListFragment)
                true
            }
        }

        requireView().findViewById<FloatingActionButton>(R.id.fab).setOnClickListener {
            startMap()
        }

        // The drawer opens only when the context implements DrawerMenuView; otherwise the tap does
        // nothing.
        requireView().findViewById<BottomAppBar>(R.id.bottom_app_bar)?.setNavigationOnClickListener {
            (context as? DrawerMenuView)?.openMenu()
        }

        requireView().findViewById<BottomAppBar>(R.id.bottom_app_bar).menu.run {
            // While search is expanded, the map button is hidden both directly on the FAB and
            // through the view model. renderViewState sets FAB visibility from the state's
            // showMapButton, so the direct call alone could be undone by the next state.
            // Collapsing reverses both, and returning true lets the expand or collapse go ahead.
            findItem(R.id.app_bar_search).setOnActionExpandListener(object :
                MenuItem.OnActionExpandListener {
                override fun onMenuItemActionExpand(item: MenuItem?): Boolean {
                    requireView().findViewById<FloatingActionButton>(R.id.fab).hide()
                    tripListViewModel.hideMapButton()
                    return true
                }

                override fun onMenuItemActionCollapse(item: MenuItem?): Boolean {
                    tripListViewModel.showMapButton()
                    requireView().findViewById<FloatingActionButton>(R.id.fab).show()
                    return true
                }

            })
        }
    }

    /**
     * currentModifiers is read when the button is tapped, so the map gets the filters active at
     * that moment.
     */
    private fun startMap() {
        // The map shows trips filtered by the current modifiers. 20 dp of padding is converted to
        // pixels and the camera moves without animation.
        val policyData =
            CumulativeMapPolicy(
                animatePolicy = CumulativeMapAnimatePolicy.ToTrips(dip(20), false),
                loadPolicy = CumulativeMapLoadPolicy.Trip(tripListViewModel.currentModifiers)
            )

        navigation.openMap(policyData)
    }

    private fun renderViewState(
        viewState: TripListViewState,
    ) {
        // A new list copy is submitted each time rather than the state's own list instance.
        val list: List<Trip> = viewState.trips.toMutableList()

        adapter.submitList(list)

        // The empty text follows the submitted list, so a search or filter with no matches shows
        // it.
        if (list.isEmpty()) {
            requireView().findViewById<TextView>(R.id.empty_list).showView()
        } else {
            requireView().findViewById<TextView>(R.id.empty_list).hideView()
        }

        requireView().findViewById<FloatingActionButton>(R.id.fab).setVisibilityBoolean(viewState.showMapButton)
    }
}
