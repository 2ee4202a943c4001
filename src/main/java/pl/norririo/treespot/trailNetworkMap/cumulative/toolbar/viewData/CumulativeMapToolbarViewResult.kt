/*
 * Results that update toolbar state: each object's toViewState copies the last state and changes
 * only showLegendButton, so any other state fields carry over unchanged.
 */
package pl.norririo.treespot.trailNetworkMap.cumulative.toolbar.viewData

import pl.norririo.library.mvvm.architecture.result.ViewResult

sealed class CumulativeMapToolbarViewResult: ViewResult<CumulativeMapToolbarViewState> {


    object ShowLegendButton: CumulativeMapToolbarViewResult() {
        override fun toViewState(lastState: CumulativeMapToolbarViewState): CumulativeMapToolbarViewState {
            return lastState.copy(showLegendButton = true)
        }
    }

    object HideLegendButton: CumulativeMapToolbarViewResult() {
        override fun toViewState(lastState: CumulativeMapToolbarViewState): CumulativeMapToolbarViewState {
            return lastState.copy(showLegendButton = false)
        }
    }
}
