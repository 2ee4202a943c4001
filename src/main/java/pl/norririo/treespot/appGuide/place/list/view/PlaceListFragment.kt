/*
 * Shows the list of places, backed by a view model kept in the places navigation graph's store.
 * onViewCreated sets up the list, and row clicks open place details. onViewStateRestored then
 * starts the location cache, observes view state, loads all places or one category, and wires the
 * filter view, search, drawer button and map button. Each state is rendered by filling the list,
 * toggling the empty-list text and setting the map button's visibility.
 */
package pl.norririo.treespot.appGuide.place.list.view

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import pl.norririo.framework.core.base.DrawerMenuView
import pl.norririo.framework.core_treespot_framework.extensions.getId
import pl.norririo.library.android_utils_library.ParentActivityDelegate
import pl.norririo.library.lists.recyclerView.ScrollToTopAfterSubmitDataObserver
import pl.norririo.library.mvvm.architecture.liveData.state.observeStateSkipNull
import pl.norririo.library.view_utils_library.dip
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.setVisibilityBoolean
import pl.norririo.library.view_utils_library.showView
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.place.list.recyclerView.PlaceViewHolderManager
import pl.norririo.treespot.appGuide.place.list.viewData.PlaceListViewState
import pl.norririo.treespot.appGuideUi.listFilter.ListFilterWidget
import pl.norririo.treespot.appGuideUi.toolbar.CollapsingFilterView
import pl.norririo.treespot.application_core.SearchViewFacade
import pl.norririo.treespot.application_core.app.AppNavigation
import pl.norririo.treespot.application_core.app.AppNavigationProvider
import pl.norririo.treespot.coretreespotbridge.extensions.KoinViewModelFactory
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapAnimatePolicy
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapLoadPolicy
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapPolicy
import pl.norririo.treespot.guideCommon.item.putItemId
import pl.norririo.treespot.guideCommon.place.list.PlaceList
import pl.norririo.treespot.treespotCommon.location.LocationCacheLoader

class PlaceListFragment:Fragment(R.layout.fragment_place_list){

    private val appNavigationProvider:AppNavigationProvider by ParentActivityDelegate()

    /**
     * The store belongs to the feature_places graph's back stack entry, so any fragment in that
     * graph that asks the same way gets this same instance.
     */
    private val placeListViewModel:PlaceListViewModel by createViewModelLazy(
        PlaceListViewModel::class,
        { findNavController().getViewModelStoreOwner(R.id.feature_places).viewModelStore },
        { KoinViewModelFactory(null, null) })

    /**
     * Read through the parent-activity provider on each access instead of being cached.
     */
    private val navigation: AppNavigation get() =appNavigationProvider.appNavigation

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<PlaceList>(R.id.place_list_recycler_view).initialize(PlaceViewHolderManager(), LinearLayoutManager(requireContext()))
        requireView().findViewById<PlaceList>(R.id.place_list_recycler_view).onRowClickedListener {
            val bundle = Bundle().putItemId(it.id)
            findNavController().navigate(R.id.action_navPlaceListFragment_to_place_detail_feature, bundle)
        }
        // Placed after initialize so that any adapter set there is present; if adapter is null,
        // the ?. skips registration.
        requireView().findViewById<PlaceList>(R.id.place_list_recycler_view).let { it.adapter?.registerAdapterDataObserver(ScrollToTopAfterSubmitDataObserver(it)) }
    }

    /**
     * Runs each time the view is created, so a fresh observer is attached and the load is
     * requested again, for example when coming back from a detail screen.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        LocationCacheLoader.loadIfNotCached()
        placeListViewModel.stateData.observeStateSkipNull(viewLifecycleOwner, ::renderViewState)
        // A missing argument and an id of 0 both mean no category: an id of 5 calls
        // loadCategory(5), while 0 calls loadAll().
        when (val categoryId = arguments?.getId()){
            null,0-> placeListViewModel.loadAll()
            else -> placeListViewModel.loadCategory(categoryId)
        }
        // Opens the same modifiers list destination as the filter item in the bottom bar.
        requireView().findViewById<CollapsingFilterView>(R.id.filter_view).filterView.setOnOpenFilterClick {
            findNavController().navigate(R.id.action_navPlaceListFragment_to_placeModifiersListFragment)
        }
        prepareBottomAppBar()
        // Feeds itemModifierData into the filter view while the view lifecycle lasts.
        ListFilterWidget(
            requireView().findViewById<CollapsingFilterView>(R.id.filter_view)
                .filterView, placeListViewModel.itemModifierData)
            .startListening(viewLifecycleOwner)
    }

    private fun prepareBottomAppBar(){
        requireView().findViewById<BottomAppBar>(R.id.bottom_app_bar).let {
            val searchMenuItem = it.menu.findItem(R.id.app_bar_search)
            val filterMenuItem = it.menu.findItem(R.id.app_bar_filter)
            // Each query from the search view is forwarded to onQuery on the view model.
            SearchViewFacade(searchMenuItem.actionView as SearchView, {placeListViewModel.onQuery(it)}).prepareSearchView(-1, -1, -1)
            filterMenuItem.setOnMenuItemClickListener {
                findNavController().navigate(R.id.action_navPlaceListFragment_to_placeModifiersListFragment)
                true
            }
            requireView().findViewById<FloatingActionButton>(R.id.fab).setOnClickListener { startMap() }
            // The drawer opens only when the context implements DrawerMenuView; otherwise the
            // click does nothing.
            requireView().findViewById<BottomAppBar>(R.id.bottom_app_bar)?.let {
                it.setNavigationOnClickListener {
                    (context as? DrawerMenuView)?.openMenu()
                }
            }
            // The FAB is hidden directly so the change is immediate. The view model is told too,
            // so renderViewState, which sets the FAB from showMapButton, does not show it again
            // while searching. Returning true lets the item expand or collapse.
            searchMenuItem.setOnActionExpandListener(
                object : MenuItem.OnActionExpandListener {
                    override fun onMenuItemActionExpand(item: MenuItem?): Boolean {
                        requireView().findViewById<FloatingActionButton>(R.id.fab).hide()
                        placeListViewModel.hideMapButton()
                        return true
                    }

                    override fun onMenuItemActionCollapse(item: MenuItem?): Boolean {
                        requireView().findViewById<FloatingActionButton>(R.id.fab).show()
                        placeListViewModel.showMapButton()
                        return true
                    }
                }
            )
        }
    }

    private fun startMap(){
        // The view model's currentModifiers go into the map's load policy, paired with an
        // animation policy toward places.
        val cumulativeMapLoadPolicy = CumulativeMapLoadPolicy.Places(placeListViewModel.currentModifiers)
        val animatePolicy= CumulativeMapAnimatePolicy.ToPlaces(dip(20),15.0,false)
        val cumulativeMapPolicy= CumulativeMapPolicy(animatePolicy,cumulativeMapLoadPolicy)
        navigation.openMap(cumulativeMapPolicy)
    }

    private fun renderViewState(viewState:PlaceListViewState){
        // toMutableList gives a new list instance on every render before it is submitted.
        val places=viewState.places.toMutableList()
        requireView().findViewById<PlaceList>(R.id.place_list_recycler_view).submitList(places)
        // The empty-list text is shown only when there are no places; the FAB then follows
        // showMapButton.
        if(places.isEmpty()) requireView().findViewById<TextView>(R.id.empty_list).showView()else requireView().findViewById<TextView>(R.id.empty_list).hideView()
        requireView().findViewById<FloatingActionButton>(R.id.fab).setVisibilityBoolean(viewState.showMapButton)
    }
}
