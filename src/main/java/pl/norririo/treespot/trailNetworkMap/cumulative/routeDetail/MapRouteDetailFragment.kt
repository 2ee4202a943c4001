/*
 * Shows the detail panel for one selected map route, swapping the content of a single container as
 * the shared view model's state changes. State from the view model drives rendering, and the panel
 * buttons send clicks back to it. Both the close button and system back deselect the trip through
 * the host activity's port. The container's first child is cast to RouteDetailView on every
 * successful render. lastActiveView records which view type it holds, so the view is rebuilt only
 * when the active type changes.
 */
package pl.norririo.treespot.trailNetworkMap.cumulative.routeDetail

import android.os.Bundle
import android.transition.TransitionManager
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.addCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import pl.norririo.library.android_utils_library.ParentActivityDelegate
import pl.norririo.library.android_utils_library.lazyFragment
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.setBottomPadding
import pl.norririo.library.view_utils_library.insets.getActivityInsets
import pl.norririo.treespot.appGuide.map.cumulative.route.detail.MapRouteDetailPort
import pl.norririo.treespot.appGuide.map.cumulative.route.detail.panelViews.RouteDetailActiveViewType
import pl.norririo.treespot.trailNetworkMap.R
import pl.norririo.treespot.trailNetworkMap.cumulative.routeDetail.panelViews.RouteDetailInfoView
import pl.norririo.treespot.trailNetworkMap.cumulative.routeDetail.panelViews.RouteDetailView
import pl.norririo.treespot.trailNetworkMap.cumulative.routeDetail.viewData.MapRouteViewState
import pl.norririo.treespot.trailNetworkMap.mapRoute.MapRoute

class MapRouteDetailFragment : Fragment(R.layout.fragment_map_route_detail) {

    /**
     * Koin's sharedViewModel scopes this to the host activity, so other fragments of that activity
     * see the same state.
     */
    private val routeDetailViewModel: MapRouteViewModel by sharedViewModel()
    private val mapRouteDetailPort: MapRouteDetailPort by ParentActivityDelegate()
    /**
     * Looked up from the view on first access, so it must not be read before onViewCreated; the
     * close button is left out, so selection never marks it.
     */
    private val panelButtons by lazyFragment {
        arrayOf(
            requireView().findViewById<ImageView>(R.id.hide_panel_button),
            requireView().findViewById<ImageView>(R.id.info_panel_button),
            requireView().findViewById<ImageView>(R.id.chart_panel_button),
            requireView().findViewById<ImageView>(R.id.poi_panel_button)
        )
    }
    /**
     * Null means the container still holds the default info view added in onViewCreated, so the
     * first successful render always rebuilds it.
     */
    private var lastActiveView: RouteDetailActiveViewType? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment can outlive its view, and a new view starts with the default info view, so
        // the old type must be forgotten.
        lastActiveView = null
        setupViewModel()
        setupInsets()
        setupPanelClicks()
        // Gives the container a child before any state arrives.
        requireView().findViewById<FrameLayout>(R.id.route_detail_switch_view_container)
            .addView(RouteDetailInfoView(requireContext()))
        setupBackClick()
    }

    private fun setupBackClick() {
        // Tied to viewLifecycleOwner, so back presses are intercepted only while this view exists.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            tryToClosePanel()
        }
    }

    private fun tryToClosePanel() {
        mapRouteDetailPort.deselectTrip()
    }

    private fun setupPanelClicks() {
        requireView().findViewById<ImageView>(R.id.hide_panel_button).onClick {
            routeDetailViewModel.hideRoutePanelClicked()
        }
        requireView().findViewById<ImageView>(R.id.info_panel_button).onClick {
            routeDetailViewModel.showInfoPanel()
        }
        requireView().findViewById<ImageView>(R.id.poi_panel_button).onClick {
            routeDetailViewModel.showPois()
        }
        requireView().findViewById<ImageView>(R.id.chart_panel_button).onClick {
            routeDetailViewModel.showChart()
        }
        requireView().findViewById<ImageView>(R.id.close_panel_button).onClick {
            tryToClosePanel()
        }
    }

    private fun setupInsets() {
        getActivityInsets().observeSkipNull(viewLifecycleOwner) { insets ->
            requireView().findViewById<FrameLayout>(R.id.route_detail_switch_view_container)
                .setBottomPadding(insets.systemWindowInsetBottom)
        }
    }

    private fun setupViewModel() {
        routeDetailViewModel.stateData.observeSkipNull(viewLifecycleOwner, ::renderViewState)
    }

    private fun renderViewState(viewState: MapRouteViewState) {
        // Success also needs a route: with showSuccess true and mapRoute null, this renders
        // loading if showLoading is set and error otherwise.
        when {
            viewState.showSuccess && viewState.mapRoute != null -> renderSuccess(viewState.mapRoute, viewState.activeView)
            viewState.showLoading -> renderLoading()
            else -> renderError()
        }
    }

    private fun renderError() {
        println("ERROR")
    }

    private fun renderLoading() {
        println("LOADING")
    }

    private fun renderSuccess(mapRoute: MapRoute, activeView: RouteDetailActiveViewType) {
        // Keeps the current view and only re-renders it when the type hasn't changed.
        if (activeView != lastActiveView) switchActiveViews(activeView)
        // An empty list disables the button, so that panel can't be opened without data.
        requireView().findViewById<ImageView>(R.id.poi_panel_button).isEnabled = mapRoute.pois.isNotEmpty()
        requireView().findViewById<ImageView>(R.id.chart_panel_button).isEnabled = mapRoute.pointsForChart.isNotEmpty()
        (requireView().findViewById<FrameLayout>(R.id.route_detail_switch_view_container).getChildAt(0) as RouteDetailView)
            .render(mapRoute)
    }

    private fun switchActiveViews(activeView: RouteDetailActiveViewType) {
        requireView().findViewById<FrameLayout>(R.id.route_detail_switch_view_container).removeAllViews()
        // Started after the old views are removed, so the transition animates the new view's
        // addition inside the root layout.
        TransitionManager.beginDelayedTransition(requireView().findViewById<ConstraintLayout>(R.id.fragment_map_route_detail_root))
        val newView = activeView.createView(requireContext())
        requireView().findViewById<FrameLayout>(R.id.route_detail_switch_view_container).addView(newView)
        selectCorrectButton(activeView)
        // Recorded only here, so a loading or error state in between leaves the type of the view
        // that the container holds.
        lastActiveView = activeView
    }

    /**
     * Clears selection on all four panel buttons, then selects the one that the active type
     * resolves from the root layout.
     */
    private fun selectCorrectButton(activeView: RouteDetailActiveViewType) {
        panelButtons.forEach { imageView ->
            imageView.isSelected = false
        }
        activeView.getButtonView(requireView().findViewById<ConstraintLayout>(R.id.fragment_map_route_detail_root)).isSelected =
            true
    }
}
