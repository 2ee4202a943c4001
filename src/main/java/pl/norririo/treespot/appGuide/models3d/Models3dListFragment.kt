/*
 * Shows a searchable list of 3D model articles and opens a detail destination when a row is
 * tapped. onViewCreated sets up the recycler view and its row clicks. onViewStateRestored
 * subscribes to the view model's state, starts loading and wires the bottom app bar's search box
 * and navigation button. Each emitted state replaces the recycler's contents and toggles the
 * empty-list placeholder. The view model is scoped to the feature_models_3d navigation graph, so
 * it lives as long as that graph's back stack entry rather than this fragment alone.
 */
package pl.norririo.treespot.appGuide.models3d

import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.navigation.navGraphViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.fragment_article_list.view.*

import pl.norririo.framework.core.base.DrawerMenuView
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.showView
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.article.list.recyclerView.ArticleViewHolderManager
import pl.norririo.treespot.appGuide.article.list.view.ArticleListViewState
import pl.norririo.treespot.application_core.SearchViewFacade
import pl.norririo.treespot.coretreespotbridge.extensions.KoinViewModelFactory
import pl.norririo.treespot.guideCommon.item.putItemId

class Models3dListFragment : Fragment(R.layout.fragment_article_list) {

    /**
     * navGraphViewModels ties the instance to the feature_models_3d graph, so returning from the
     * detail screen reuses the same view model and its loaded state.
     */
    private val viewModel: Models3dListViewModel by navGraphViewModels(R.id.feature_models_3d) { KoinViewModelFactory(null, null) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.article_list_recycler_view.apply {
            initialize(ArticleViewHolderManager(), LinearLayoutManager(requireContext()))
            onRowClickedListener { place ->
                val bundle = Bundle().putItemId(place.id)
                findNavController().navigate(R.id.action_models3dListFragment_to_feature_model3d, bundle)
            }
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // The observer is bound to viewLifecycleOwner, so it is removed when the view is
        // destroyed, and observeSkipNull ignores null states.
        viewModel.stateData.observeSkipNull(viewLifecycleOwner, ::renderViewState)
        viewModel.loadAll()
        prepareBottomAppBar()
    }

    private fun prepareBottomAppBar() {
        val searchItem = requireView().bottom_app_bar.menu.findItem(R.id.app_bar_search)
        // The menu item's action view is cast to SearchView, and each query the facade reports is
        // forwarded to the view model.
        val viewFacade = SearchViewFacade(searchItem.actionView as SearchView) { query ->
            viewModel.onQuery(query)
        }
        viewFacade.prepareSearchView(Color.GRAY, Color.GRAY, Color.GRAY)
        // The host activity opens the drawer only if it implements DrawerMenuView; otherwise the
        // tap does nothing.
        requireView().bottom_app_bar?.setNavigationOnClickListener {
            (context as? DrawerMenuView)?.openMenu()
        }
    }

    private fun renderViewState(viewState: ArticleListViewState) {
        // A fresh mutable copy of the articles is submitted on every state.
        val list = viewState.article.toMutableList()
        requireView().article_list_recycler_view.submitList(list)
        // An empty result shows the placeholder view instead of leaving a blank list.
        if (list.isEmpty()) {
            requireView().articles_empty_list.showView()
        } else {
            requireView().articles_empty_list.hideView()
        }
    }
}
