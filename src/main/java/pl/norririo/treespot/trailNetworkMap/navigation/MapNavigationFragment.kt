/*
 * Runs the map navigation panel, where the user picks start and end points through two search
 * fields, swaps them and starts navigation. State and one-shot effects come from a view model
 * shared through Koin. State is drawn into the fields and buttons, and effects are passed to the
 * parent activity through MapNavigationPort. User input goes the other way: typing, clearing and
 * picking results go to the view model, and the swap button notifies both the port and the view
 * model. lastState keeps the last rendered state, so a field's text or the selecting overlay
 * changes only when its part of the state differs.
 */
package pl.norririo.treespot.trailNetworkMap.navigation

import android.os.Bundle
import android.transition.TransitionManager
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import pl.norririo.library.android_utils_library.ParentActivityDelegate
import pl.norririo.library.mvvm.architecture.liveData.observeEvent
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.view_utils_library.evanesceView
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.setBottomPadding
import pl.norririo.library.view_utils_library.showView
import pl.norririo.library.view_utils_library.toast
import pl.norririo.library.view_utils_library.insets.getActivityInsets
import pl.norririo.treespot.search.views.SearchAutoCompletableTextView
import pl.norririo.treespot.trailNetworkMap.R
import pl.norririo.treespot.trailNetworkMap.navigation.viewData.MapNavigationViewEffect
import pl.norririo.treespot.trailNetworkMap.navigation.viewData.MapNavigationViewState

class MapNavigationFragment : Fragment(R.layout.fragment_navigation_panel) {

    /**
     * Lazy, so the view model is looked up on first use, which is inside onViewCreated once the
     * fragment is attached.
     */
    private val viewModel: MapNavigationViewModel by lazy { getSharedViewModel<MapNavigationViewModel>() }
    private val navigationPort: MapNavigationPort by ParentActivityDelegate()
    /**
     * Null until the first render. While it is null, each comparison in renderState checks the new
     * value against null.
     */
    var lastState: MapNavigationViewState? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The insets, observers and listeners all call requireView(), so this setup has to run
        // here, after the view exists, and not in onCreate.
        setupInsets()
        setupViewModel()
        setupTextField()
        setupClicks()
    }

    private fun setupClicks() {
        requireView().findViewById<TextView>(R.id.start_navigation)
            .onClick {
                viewModel.startNavigation()
            }
        requireView().findViewById<ImageView>(R.id.navigation_panel_swap_button)
            .onClick {
                // The port is told about the swap before the view model, which then swaps its own
                // copies of the points.
                navigationPort.swapNavigationPoints()
                viewModel.swapPoints()
            }
    }

    private fun setupViewModel() {
        viewModel.stateData.observeSkipNull(viewLifecycleOwner) {
            renderState(it)
        }
        viewModel.effectData.observeEvent(viewLifecycleOwner) {
            resolveViewEffect(it)
        }
    }


    private fun renderState(viewState: MapNavigationViewState) {
        requireView().findViewById<SearchAutoCompletableTextView>(R.id.starting_point_text_field)
            .onNewResults(viewState.startPointResults)
        requireView().findViewById<SearchAutoCompletableTextView>(R.id.ending_point_text_field)
            .onNewResults(viewState.endPointResults)

        // Example: on the first render lastState is null, so a null selectedStartPoint counts as
        // unchanged and the text is left alone. A non-null point counts as changed, and its name
        // is written into the field.
        val startPointNameChanged =
            lastState?.selectedStartPoint != viewState.selectedStartPoint
        if (startPointNameChanged) {
            val startName = viewState.selectedStartPoint?.name ?: ""
            requireView().findViewById<SearchAutoCompletableTextView>(R.id.starting_point_text_field)
                .setTextWithoutQuerying(startName)
        }

        val endPointNameChanged =
            lastState?.selectedEndPoint != viewState.selectedEndPoint
        if (endPointNameChanged) {
            requireView().findViewById<SearchAutoCompletableTextView>(R.id.ending_point_text_field)
                .setTextWithoutQuerying(viewState.selectedEndPoint?.name ?: "")
        }

        // A missing point counts as incorrect. The button is shown and clickable only when both
        // points are present and correct.
        val startIsCorrect = viewState.selectedStartPoint?.isCorrect ?: false
        val endIsCorrect = viewState.selectedEndPoint?.isCorrect ?: false
        if (startIsCorrect && endIsCorrect) {
            requireView().findViewById<TextView>(R.id.start_navigation).showView()
            requireView().findViewById<TextView>(R.id.start_navigation).isClickable = true
        } else {
            // Clickability is turned off before the view fades out with evanesceView, so a tap
            // during the fade does nothing.
            requireView().findViewById<TextView>(R.id.start_navigation).isClickable = false
            requireView().findViewById<TextView>(R.id.start_navigation).evanesceView()
        }

        // The overlay appears only on the render where the selecting state changes to something
        // other than NONE. Example: START followed by a state with the same START value counts as
        // unchanged, so the second render hides the overlay again.
        val isSelecting =
            viewState.selectingNavigationPointState != SelectingNavigationPointState.NONE
        val selectingStateChanged = viewState.selectingNavigationPointState !=
                lastState?.selectingNavigationPointState

        // Animates the visibility changes that the branch below makes inside
        // navigation_panel_root.
        TransitionManager.beginDelayedTransition(requireView().findViewById<ConstraintLayout>(R.id.navigation_panel_root))
        if (isSelecting && selectingStateChanged) {
            showSelectingPoint()
        } else {
            hideSelectingPoint()
        }
        // Saved only after every comparison above, so each comparison sees the previously rendered
        // state.
        lastState = viewState
    }

    /**
     * Shows the panel root and hides the prompt, the reverse of showSelectingPoint.
     */
    private fun hideSelectingPoint() {
        requireView().findViewById<ConstraintLayout>(R.id.navigation_panel_root).showView()
        requireView().findViewById<TextView>(R.id.navigation_panel_select_point_info).hideView()
    }

    /**
     * Swaps the panel for the point-selection prompt while a point is being picked.
     */
    private fun showSelectingPoint() {
        requireView().findViewById<ConstraintLayout>(R.id.navigation_panel_root).hideView()
        requireView().findViewById<TextView>(R.id.navigation_panel_select_point_info).showView()
    }

    /**
     * Position and route effects go to the port. Only a failed route search is handled here, as a
     * toast.
     */
    private fun resolveViewEffect(viewEffect: MapNavigationViewEffect) {
        when (viewEffect) {
            is MapNavigationViewEffect.OnNavigationRouteCreated -> {
                navigationPort.showMapRoute(viewEffect.mapRoute)
            }
            is MapNavigationViewEffect.EndPositionSelected -> {
                navigationPort.endNavigationPositionSelected(viewEffect.position)
            }
            is MapNavigationViewEffect.StartPositionSelected -> {
                navigationPort.startNavigationPositionSelected(viewEffect.position)
            }
            MapNavigationViewEffect.StartPositionCleared -> {
                navigationPort.startNavigationPositionCleared()
            }
            MapNavigationViewEffect.EndPositionCleared -> {
                navigationPort.endNavigationPositionCleared()
            }
            MapNavigationViewEffect.CouldntFindRoute -> {
                toast(getString(R.string.cannot_find_route))
            }
        }
    }

    private fun setupTextField() {
        // Each field passes typing, clearing and result selection to the view model call for its
        // own point (start here, end below).
        requireView().findViewById<SearchAutoCompletableTextView>(R.id.starting_point_text_field)
            .apply {
                onTextChangedListener = {
                    viewModel.queryForStartPoint(it)
                }
                onClearedListener = {
                    viewModel.clearStartSelection()
                }
                onResultSelected = {
                    viewModel.onStartPointResultSelected(it)
                }
            }
        requireView().findViewById<SearchAutoCompletableTextView>(R.id.ending_point_text_field)
            .apply {
                onTextChangedListener = {
                    viewModel.queryForEndPoint(it)
                }
                onResultSelected = {
                    viewModel.onEndPointResultSelected(it)
                }
                onClearedListener = {
                    viewModel.clearEndSelection()
                }
            }
    }

    private fun setupInsets() {
        // The top, left and right insets pad the panel root, and the bottom inset pads the outer
        // frame. The panel's own bottom padding stays 0, so the bottom inset is applied only once.
        getActivityInsets().observeSkipNull(viewLifecycleOwner) {
            requireView().findViewById<ConstraintLayout>(R.id.navigation_panel_root)
                .setPadding(
                    it.systemWindowInsetLeft,
                    it.systemWindowInsetTop,
                    it.systemWindowInsetRight,
                    0
                )
            requireView().findViewById<FrameLayout>(R.id.navigation_fragment_root)
                .setBottomPadding(it.systemWindowInsetBottom)
        }
    }
}
