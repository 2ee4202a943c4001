/*
 * Shows articles in a list whose data comes from a view model scoped to the feature's navigation
 * graph. When the view is created, the list gets its holder manager and a vertical layout, and a
 * row tap navigates to the detail feature with the article id. When the view state is restored,
 * the fragment observes the view model's state, asks it to load every article, and wires the
 * bottom bar's search field and navigation button. Each state update replaces the list contents
 * and shows or hides the empty-list text.
 */
package pl.norririo.treespot.appGuide.article.list.view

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
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.showView
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.article.list.recyclerView.ArticleViewHolderManager
import pl.norririo.treespot.application_core.SearchViewFacade
import pl.norririo.treespot.coretreespotbridge.extensions.KoinViewModelFactory
import pl.norririo.treespot.guideCommon.article.list.ArticleList
import pl.norririo.treespot.guideCommon.item.putItemId

/**
 * Display list of articles
 */
class ArticleListFragment : Fragment(R.layout.fragment_article_list) {

    /**
     * viewModel is stored in the ViewModelStore of the feature module's navigation graph
     * (@+id/feature_articles), so it is shared by the destinations of that graph
     * while the graph stays on the back stack.
     */
    private val viewModel: ArticleListViewModel by createViewModelLazy(
        ArticleListViewModel::class,
        { findNavController().getViewModelStoreOwner(R.id.feature_articles).viewModelStore },
        { KoinViewModelFactory(null, null) }
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // onViewCreated runs before onViewStateRestored, so the list is initialized before the
        // first state is submitted to it.
        requireView().findViewById<ArticleList>(R.id.article_list_recycler_view).apply {

            initialize(
                viewHolderManager = ArticleViewHolderManager(),
                layoutManager = LinearLayoutManager(requireContext())
            )

            onRowClickedListener { article ->
                val bundle = putItemId(Bundle(), article.id)

                findNavController().navigate(R.id.action_navArticleListFragment_to_navArticleDetailFeature, bundle)
            }
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // Using viewLifecycleOwner ties the subscription to this view, so observation stops when
        // the view is destroyed.
        viewModel.stateData.observeSkipNull(viewLifecycleOwner) {
            renderViewState(it)
        }

        // This runs on every view restore, so coming back to this screen reloads the list even
        // though the view model survives.
        viewModel.loadAll()

        prepareBottomAppBar()
    }

    private fun prepareBottomAppBar() {
        requireView().findViewById<BottomAppBar>(R.id.bottom_app_bar).apply {

            val searchMenuItem = menu.findItem(R.id.app_bar_search)

            // The cast requires the menu item's action view to be a SearchView; any other view
            // throws ClassCastException.
            val searchView = searchMenuItem.actionView as SearchView

            SearchViewFacade(
                searchView = searchView,
                onQueryListener = { newText ->
                    viewModel.onQuery(newText)
                }
            ).prepareSearchView(
                textColor = Color.GRAY,
                hintColor = Color.GRAY,
                closeButtonColor = Color.GRAY
            )
        }

        requireView().findViewById<BottomAppBar>(R.id.bottom_app_bar)?.apply {

            // The drawer opens only when the fragment's context implements DrawerMenuView;
            // otherwise the click does nothing.
            setNavigationOnClickListener {
                (this@ArticleListFragment.context as? DrawerMenuView)?.openMenu()
            }
        }
    }

    private fun renderViewState(viewState: ArticleListViewState) {
        // toMutableList always creates a new list, so the list receives its own copy rather than
        // the state's list.
        val modifiableMutableList = viewState.article.toMutableList()

        requireView().findViewById<ArticleList>(R.id.article_list_recycler_view).submitList(modifiableMutableList)

        // For example, zero articles shows the empty-list text, while three articles hide it.
        if (modifiableMutableList.isEmpty()) {
            requireView().findViewById<TextView>(R.id.articles_empty_list).showView()
        } else {
            requireView().findViewById<TextView>(R.id.articles_empty_list).hideView()
        }
    }
}
