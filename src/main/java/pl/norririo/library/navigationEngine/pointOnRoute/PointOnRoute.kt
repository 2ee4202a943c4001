/*
 * Wraps a landmark with its fixed place on the route and acts as a LatLngAlt through it. It also
 * tracks whether the landmark's command should be announced as important.
 */
package pl.norririo.library.navigationEngine.pointOnRoute

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.navigationEngine.dataStructure.FromStartToPositionDistance
import pl.norririo.library.navigationEngine.dataStructure.PercentOfRoute
import pl.norririo.library.navigationEngine.landmark.Landmark
import pl.norririo.library.units.distance.Distance
import pl.norririo.library.units.distance.kilometers
import pl.norririo.library.units.distance.meters

class PointOnRoute(
    val landmark: Landmark,
    val percent: PercentOfRoute,
    val distanceToStart: FromStartToPositionDistance
) : LatLngAlt by landmark {

    var wasVisited = false
        internal set
    private var canHaveImportantCommand = true

    /**
     * Example of successive calls: 500 m gives true, 400 m gives false, 20 m gives true and marks
     * the point visited, and 10 m gives false. Anything over 1 km always gives false.
     */
    fun isCommandImportant(distance: Distance): Boolean {
        if (distance > 1.kilometers) {
            return false
        }
        if (wasVisited) {
            return false
        }
        if (distance < 30.meters) {
            wasVisited = true
            return true
        }
        // Outside the close range, only the first check reports the command as important
        val canHaveImportantCommand = canHaveImportantCommand
        this.canHaveImportantCommand = false
        return canHaveImportantCommand
    }

}
