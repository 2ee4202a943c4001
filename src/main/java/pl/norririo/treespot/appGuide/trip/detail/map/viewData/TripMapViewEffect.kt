/*
 * One-shot map commands: the layer dialog, a reversed trip direction, and the selected or active
 * navigation landmarks.
 */
package pl.norririo.treespot.appGuide.trip.detail.map.viewData

import pl.norririo.library.navigationEngine.landmark.Landmark

sealed class TripMapViewEffect {
    object OpenLayerDialog : TripMapViewEffect()
    class ReverseTripDirection(val isReversed: Boolean) : TripMapViewEffect()
    class SelectedCommand(val landmark: Landmark?) : TripMapViewEffect()
    class ActiveCommands(val landmarks: List<Landmark>) : TripMapViewEffect()
}
