/*
 * Shows panoramas as a searchable article-style list. The view model is scoped to the
 * feature_panorama navigation graph, so other destinations in that graph share it. onViewCreated
 * sets up the ArticleList and its row clicks, and a click navigates to the detail screen with the
 * item id. onViewStateRestored subscribes to the view state, triggers loadAll and prepares the
 * bottom-bar search, which forwards queries to onQuery. Each non-null state redraws the list and
 * toggles the empty-list label.
 */
package pl.norririo.treespot.appGuide.panoramas

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomappbar.BottomAppBar
import pl.norririo.framework.core.base.DrawerMenuView
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.showView
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.article.list.recyclerView.ArticleViewHolderManager
import pl.norririo.treespot.appGuide.article.list.view.ArticleListViewState
import pl.norririo.treespot.application_core.SearchViewFacade
import pl.norririo.treespot.coretreespotbridge.extensions.KoinViewModelFactory
import pl.norririo.treespot.guideCommon.article.list.ArticleList
import pl.norririo.treespot.guideCommon.item.putItemId

class PanoramaListFragment : Fragment(R.layout.fragment_article_list) {

    // View model shared across the panorama navigation graph
    private val viewModel: PanoramaListViewModel by createViewModelLazy(
        viewModelClass = PanoramaListViewModel::class,
        storeProducer = {
            findNavController().getViewModelStoreOwner(R.id.feature_panorama).viewModelStore
        },
        factoryProducer = { KoinViewModelFactory(null, null) }
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must run before renderViewState submits anything; the fragment lifecycle calls
        // onViewCreated before onViewStateRestored, which keeps that order. The list gets vertical
        // linear layout by default.
        requireView().findViewById<ArticleList>(R.id.article_list_recycler_view).initialize(
            ArticleViewHolderManager(),
            LinearLayoutManager(requireContext())
        )

        requireView().findViewById<ArticleList>(R.id.article_list_recycler_view)
            .onRowClickedListener { article ->

                val argument = putItemId(Bundle(), article.id)

                findNavController().navigate(
                    R.id.action_panoramaListFragment_to_feature_panorama_detail,
                    argument
                )

            }


    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // Tying the observer to viewLifecycleOwner removes it when the view is destroyed, and null
        // states never reach renderViewState.
        viewModel.stateData.observeSkipNull(
            viewLifecycleOwner,
            { viewState ->
                renderViewState(viewState)

            })

        // Because this runs on every view-state restore, coming back to the screen reloads the
        // whole list.
        viewModel.loadAll()

        prepareBottomAppBar()
    }

    private fun prepareBottomAppBar() {
        val bottomAppBar = requireView().findViewById<BottomAppBar>(R.id.bottom_app_bar)

        // The cast throws if the search menu item has no SearchView as its action view.
        val searchView = bottomAppBar.menu.findItem(R.id.app_bar_search).actionView as SearchView

        SearchViewFacade(
            searchView,
            onQueryListener = { query -> viewModel.onQuery(query) }
        )
            .prepareSearchView(Color.GRAY, Color.GRAY, Color.GRAY)


        // The drawer opens only when the hosting context implements DrawerMenuView; otherwise the
        // click does nothing.
        bottomAppBar?.setNavigationOnClickListener {
            (context as? DrawerMenuView)?.openMenu()
        }
    }

    private fun renderViewState(viewState: ArticleListViewState) {
        // toMutableList hands the list a new instance that is separate from the view state's list.
        val items = viewState.article.toMutableList()

        requireView().findViewById<ArticleList>(R.id.article_list_recycler_view).submitList(items)

        // For example, zero articles shows the articles_empty_list label, while one or more hides
        // it.
        if (items.isEmpty()) {
            requireView().findViewById<TextView>(R.id.articles_empty_list).showView()
        } else {
            requireView().findViewById<TextView>(R.id.articles_empty_list).hideView()
        }

    }

}
