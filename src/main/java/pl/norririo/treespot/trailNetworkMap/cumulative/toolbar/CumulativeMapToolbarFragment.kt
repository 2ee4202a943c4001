/*
 * Controls the bottom app bar of a cumulative map screen and its button for toggling the old map
 * tile. Once the view state is restored, it wires the bar's navigation icon to the drawer,
 * observes a shared view model and applies window insets to the bar. One-shot view model effects
 * show or hide the bar, or reveal the old-map button. The button's label depends on whether the
 * remembered tile is the first entry of the tile factory's name list. Clicks flip that label and
 * forward the toggle to the port obtained through ParentActivityDelegate.
 */
package pl.norririo.treespot.trailNetworkMap.cumulative.toolbar

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.button.MaterialButton
import library.admistad.pl.map_library.LayerPicker.Tile.TileMemory
import library.admistad.pl.map_library.LayerPicker.Tile.TileMemoryObserver
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import pl.norririo.framework.core.base.DrawerMenuView
import pl.norririo.library.android_utils_library.ParentActivityDelegate
import pl.norririo.library.mvvm.architecture.liveData.observeEvent
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.view_utils_library.dip
import pl.norririo.library.view_utils_library.insets.getActivityInsets
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.showView
import pl.norririo.treespot.appGuide.CustomTileFactory
import pl.norririo.treespot.trailNetworkMap.R
import pl.norririo.treespot.trailNetworkMap.cumulative.toolbar.viewData.CumulativeMapToolbarViewEffect
import pl.norririo.treespot.trailNetworkMap.cumulative.toolbar.viewData.CumulativeMapToolbarViewState

class CumulativeMapToolbarFragment : Fragment(R.layout.fragment_cumulative_toolbar) {

    private val port: CumulativeMapToolbarPort by ParentActivityDelegate()
    private val viewModel: CumulativeMapToolbarViewModel by sharedViewModel()
    private val drawerMenuView: DrawerMenuView by ParentActivityDelegate()

    /**
     * Runs after the view exists, so every requireView call in the setup methods succeeds, and
     * each registration is bound to viewLifecycleOwner.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        setupToolbar()
        setupViewModel()
        setupInsets()
    }

    private fun setupInsets() {
        getActivityInsets().observeSkipNull(viewLifecycleOwner) { insets ->
            requireView().findViewById<BottomAppBar>(R.id.cumulative_map_bottom_bar).apply {
                (layoutParams as ViewGroup.MarginLayoutParams).apply {
                    // Side insets become horizontal margins, and the height grows by the bottom
                    // inset so the bar's content stays above it. If dip(55) yields 110 and the
                    // bottom inset is 48, the height is 158. The params are then reassigned so the
                    // change is applied.
                    rightMargin = insets.systemWindowInsetRight
                    leftMargin = insets.systemWindowInsetLeft
                    height = this@CumulativeMapToolbarFragment.dip(55) + insets.systemWindowInsetBottom
                }.let { layoutParams = it }
            }
        }
    }

    private fun setupViewModel() {
        // Effects are consumed as events, while state updates skip nulls.
        viewModel.effectData.observeEvent(viewLifecycleOwner, ::resolveViewEffect)
        viewModel.stateData.observeSkipNull(viewLifecycleOwner, ::renderViewState)
    }

    private fun resolveViewEffect(viewEffect: CumulativeMapToolbarViewEffect) {
        when (viewEffect) {
            CumulativeMapToolbarViewEffect.ShowToolbar -> showBottomBar()
            CumulativeMapToolbarViewEffect.HideToolbar -> hideBottomBar()
            // Besides revealing the button, this forces the hide label, matching a screen where
            // the old tile is shown.
            CumulativeMapToolbarViewEffect.ShowOldMap -> {
                requireView().findViewById<MaterialButton>(R.id.old_map_button).showView()
                setShowOldMapTile()
            }
        }
    }

    private fun renderViewState(viewState: CumulativeMapToolbarViewState) {}

    private fun setupToolbar() {
        requireView().findViewById<BottomAppBar>(R.id.cumulative_map_bottom_bar).apply {
            setNavigationOnClickListener { drawerMenuView.openMenu() }
        }
        setupChangeTileButton()
        // A tile change re-runs the setup, so the label is recomputed from the newly remembered
        // tile.
        TileMemoryObserver.tileChangedLiveData.observeSkipNull(viewLifecycleOwner) { setupChangeTileButton() }
        // Initial visibility comes from the shared view model, so it survives re-creation of this
        // fragment.
        if (viewModel.isToolbarVisible) showBottomBar() else hideBottomBar()
    }

    private fun setupChangeTileButton() {
        // Lazy local delegate; it is built on first access, which is the next line.
        val tileFactory by lazy { CustomTileFactory(requireContext()) }
        val tileMemory = TileMemory(requireContext(), tileFactory)
        // The first entry of tileNameList counts as the old map: when it is current, the button
        // offers to hide it.
        if (tileMemory.currentTileName == tileFactory.tileNameList[0])
            requireView().findViewById<MaterialButton>(R.id.old_map_button).text = getString(R.string.hide_old_sianki)
        else
            requireView().findViewById<MaterialButton>(R.id.old_map_button).text = getString(R.string.show_old_sianki)

        requireView().findViewById<MaterialButton>(R.id.old_map_button).onClick {

            // The check uses the tile remembered at click time, so the label is flipped before the
            // port is asked to switch the map.
            if (tileMemory.currentTileName == tileFactory.tileNameList[0]) {
                requireView().findViewById<MaterialButton>(R.id.old_map_button).text = getString(R.string.show_old_sianki)
            } else {
                requireView().findViewById<MaterialButton>(R.id.old_map_button).text = getString(R.string.hide_old_sianki)
            }
            port.changeOldMapState()
        }
    }

    private fun setShowOldMapTile() {
        requireView().findViewById<MaterialButton>(R.id.old_map_button).text = getString(R.string.hide_old_sianki)
    }

    /**
     * Posting defers performHide until the bar is attached and laid out; the bar is looked up
     * again inside the posted block.
     */
    private fun hideBottomBar() = requireView().findViewById<BottomAppBar>(R.id.cumulative_map_bottom_bar).post {
        requireView().findViewById<BottomAppBar>(R.id.cumulative_map_bottom_bar)?.performHide()
    }

    private fun showBottomBar() = requireView().findViewById<BottomAppBar>(R.id.cumulative_map_bottom_bar).post {
        requireView().findViewById<BottomAppBar>(R.id.cumulative_map_bottom_bar)?.performShow()
    }

    /**
     * Returning true marks the click as handled.
     */
    private fun onSearchClicked(): Boolean {
        port.openSearch()
        return true
    }
}
