/*
 * Builds a category screen from two lists: a horizontal, start-snapping strip of recommended
 * places fed by a place-list view model, and a fully expanded category hierarchy loaded for the
 * category type read from the fragment arguments. Both view models are scoped to the
 * feature_categories navigation graph, so other destinations in that graph share the same
 * instances. A click on a place, a category or the all-places button is handed to the activity's
 * app navigation. A category click passes the category id in a bundle.
 */
package pl.norririo.treespot.appGuide.category.screen

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import pl.norririo.framework.core_treespot_framework.extensions.putId
import pl.norririo.library.android_utils_library.ParentActivityDelegate
import pl.norririo.library.android_utils_library.fragment.FragmentExtractorArgumentDelegate
import pl.norririo.library.mvvm.architecture.liveData.state.observeStateSkipNull
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.showView
import pl.norririo.treespot.appCategories.CategoryHierarchyList
import pl.norririo.treespot.appCategories.viewHolder.noncheckable.CategoryHierarchyViewHolderManager
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.place.list.view.PlaceListViewModel
import pl.norririo.treespot.appGuide.place.list.viewData.PlaceListViewState
import pl.norririo.treespot.appGuide.place.recommended.recyclerView.ThumbnailPlaceViewHolderManager
import pl.norririo.treespot.application_core.app.AppNavigationProvider
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.coretreespotbridge.extensions.KoinViewModelFactory
import pl.norririo.treespot.coretreespotbridge.extensions.getCategoryType
import pl.norririo.treespot.guideCommon.place.list.PlaceList
import pl.norririo.treespot.treespotCommon.language.NamedItemCallback

internal class CategoryListScreenFragment : Fragment(R.layout.fragment_category_list) {

    /**
     * Graph-scoped, so the instance and its loaded data survive while the feature_categories graph
     * stays on the back stack, not only while this fragment lives.
     */
    private val viewModel: CategoryListViewModel by navGraphViewModels(R.id.feature_categories) {
        KoinViewModelFactory(null, null)
    }
    private val placeListViewModel: PlaceListViewModel by navGraphViewModels(R.id.feature_categories) {
        KoinViewModelFactory(null, null)
    }
    /**
     * Extracted from the fragment's argument bundle by the delegate and used as the key when
     * asking for categories.
     */
    private val categoryType: CategoryType by FragmentExtractorArgumentDelegate { bundle: Bundle -> bundle.getCategoryType() }

    private val appNavigationProvider: AppNavigationProvider by ParentActivityDelegate()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecommendedList()
        setupExpandableList()

        val allPlacesButton: View = requireView().findViewById(R.id.all_places_button)

        allPlacesButton.onClick { appNavigationProvider.appNavigation.openPlaces() }
    }

    private fun setupRecommendedList() {
        requireView().findViewById<PlaceList>(R.id.recommended_places_list)
            .initialize(
                ThumbnailPlaceViewHolderManager(),
                LinearLayoutManager(context, RecyclerView.HORIZONTAL, false),
                GravitySnapHelper(Gravity.START),
                NamedItemCallback()
            )
        requireView().findViewById<PlaceList>(R.id.recommended_places_list).onRowClickedListener { place ->
            appNavigationProvider.appNavigation.openPlaceDetail(place.id)
        }

        // Tied to viewLifecycleOwner, so rendering stops when the view is destroyed. The load is
        // triggered only after the observer is in place.
        placeListViewModel.stateData.observeStateSkipNull(viewLifecycleOwner, ::renderViewState)
        placeListViewModel.loadOnlyRecommended()
    }

    private fun renderViewState(viewState: PlaceListViewState) {
        // Label and strip appear together only on a successful load with at least one place. For
        // example, success with zero places, loading or failure all fall to the else branch and
        // hide both, so an empty strip is never shown.
        if (viewState.showSuccess && viewState.places.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.recommended_list_label).showView()
            requireView().findViewById<PlaceList>(R.id.recommended_places_list).showView()
            requireView().findViewById<PlaceList>(R.id.recommended_places_list)
                .submitList(viewState.places.toMutableList())
        } else {
            requireView().findViewById<TextView>(R.id.recommended_list_label).hideView()
            requireView().findViewById<PlaceList>(R.id.recommended_places_list).hideView()
        }
    }

    private fun setupExpandableList() {
        requireView().findViewById<CategoryHierarchyList>(R.id.category_list_hierarchy_noncheckable)
            .initialize(
                CategoryHierarchyViewHolderManager(layoutInflater),
            )

        // The block waits until the view lifecycle is at least STARTED and is cancelled with the
        // view. Categories are rendered first, and expandAll then opens every group of the data
        // just supplied.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            requireView().findViewById<CategoryHierarchyList>(R.id.category_list_hierarchy_noncheckable)
                .renderCategories(viewModel.getCategories(categoryType))
            requireView().findViewById<CategoryHierarchyList>(R.id.category_list_hierarchy_noncheckable)
                .expandAll()
        }

        // Registered synchronously, so the listener is already in place when the coroutine later
        // renders the categories.
        requireView().findViewById<CategoryHierarchyList>(R.id.category_list_hierarchy_noncheckable)
            .addOnClickListener { category ->
                appNavigationProvider.appNavigation.openPlaces(Bundle().putId(category.id))
            }
    }
}
