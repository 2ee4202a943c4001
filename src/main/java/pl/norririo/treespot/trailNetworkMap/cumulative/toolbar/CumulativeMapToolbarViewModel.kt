/*
 * Drives the cumulative map toolbar through two channels: one-off effects in effectData that show
 * or hide the toolbar or show the old map, and a legend-button state in stateData. State changes
 * enter as results written to mutableResultData, which the init block folds into the previous
 * state through mapResultToState. isToolbarVisible tracks the last show or hide call so toggle can
 * choose the opposite.
 */
package pl.norririo.treespot.trailNetworkMap.cumulative.toolbar

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import pl.norririo.library.lifecycledObject.LifecycledObject
import pl.norririo.library.mvvm.architecture.liveData.postEvent
import pl.norririo.library.mvvm.architecture.liveData.scanMap
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.treespot.trailNetworkMap.cumulative.toolbar.viewData.CumulativeMapToolbarViewEffect
import pl.norririo.treespot.trailNetworkMap.cumulative.toolbar.viewData.CumulativeMapToolbarViewResult
import pl.norririo.treespot.trailNetworkMap.cumulative.toolbar.viewData.CumulativeMapToolbarViewState

class CumulativeMapToolbarViewModel: BaseCoroutineViewModel() {




    /**
     * Starts true, so the first toggle hides the toolbar; only showToolbar and hideToolbar change
     * it, each after posting its effect.
     */
    var isToolbarVisible: Boolean = true
        private set

    val effectData: LiveData<LifecycledObject<CumulativeMapToolbarViewEffect>>
        get() = mutableEffectData
    private val mutableEffectData = MutableLiveData<LifecycledObject<CumulativeMapToolbarViewEffect>>()

    val stateData: LiveData<CumulativeMapToolbarViewState>
        get() = mutableStateData
    private val mutableStateData = MediatorLiveData<CumulativeMapToolbarViewState>()
    private val mutableResultData = MutableLiveData<CumulativeMapToolbarViewResult>()

    init {

        // Seeded with a default state whose showLegendButton is false; mapResultToState receives
        // the last state and the new result and delegates to that result's toViewState.
        mutableStateData.scanMap(
            CumulativeMapToolbarViewState(),
            source = mutableResultData,
            mapper = ::mapResultToState,
        )
    }

    private fun mapResultToState(
        lastState: CumulativeMapToolbarViewState,
        result: CumulativeMapToolbarViewResult
    ): CumulativeMapToolbarViewState {
        return result.toViewState(lastState)
    }

    fun showToolbar() {
        mutableEffectData.postEvent(CumulativeMapToolbarViewEffect.ShowToolbar)
        isToolbarVisible = true
    }

    fun hideToolbar() {
        mutableEffectData.postEvent(CumulativeMapToolbarViewEffect.HideToolbar)
        isToolbarVisible = false
    }
    fun showOldMap() {
        mutableEffectData.postEvent(CumulativeMapToolbarViewEffect.ShowOldMap)
    }

    fun toggle() {
        if(isToolbarVisible) {
            hideToolbar()
        } else {
            showToolbar()
        }
    }
    /**
     * Sets the value synchronously, which LiveData permits only on the main thread.
     */
    fun showSurfaceLegendButton(){
        mutableResultData.value = CumulativeMapToolbarViewResult.ShowLegendButton
    }

    fun hideSurfaceLegendButton(){
        mutableResultData.value = CumulativeMapToolbarViewResult.HideLegendButton
    }

}
