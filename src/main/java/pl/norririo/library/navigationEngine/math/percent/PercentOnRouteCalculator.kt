/*
 * Maps a position to its share of the route, and a share of the route to a distance.
 */
package pl.norririo.library.navigationEngine.math.percent

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.navigationEngine.dataStructure.PercentOfRoute
import pl.norririo.library.units.distance.Distance

interface PercentOnRouteCalculator {
    fun getPercent(latLngAlt: LatLngAlt): PercentOfRoute
    fun getDistance(percentOfRoute: PercentOfRoute): Distance
}
