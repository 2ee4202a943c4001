package pl.norririo.treespot.appGuide.trip.detail.map.viewData

/**
 * Camera commands of the navigation panel.
 */
sealed class TripMapNavigationViewEffect {
    object ZoomOutMap : TripMapNavigationViewEffect()
    object ResetCamera : TripMapNavigationViewEffect()
}
