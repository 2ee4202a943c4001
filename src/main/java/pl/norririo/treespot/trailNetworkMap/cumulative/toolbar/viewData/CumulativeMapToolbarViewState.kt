/*
 * Toolbar state; the legend button starts hidden until shown.
 */
package pl.norririo.treespot.trailNetworkMap.cumulative.toolbar.viewData

data class CumulativeMapToolbarViewState(
    val showLegendButton: Boolean = false
)
