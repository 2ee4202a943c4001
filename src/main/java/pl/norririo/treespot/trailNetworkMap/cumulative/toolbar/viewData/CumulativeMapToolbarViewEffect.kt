/*
 * One-off toolbar commands the view model posts as events; none carries data.
 */
package pl.norririo.treespot.trailNetworkMap.cumulative.toolbar.viewData

sealed class CumulativeMapToolbarViewEffect {
    object ShowToolbar: CumulativeMapToolbarViewEffect()
    object HideToolbar: CumulativeMapToolbarViewEffect()
    object ShowOldMap: CumulativeMapToolbarViewEffect()
}
