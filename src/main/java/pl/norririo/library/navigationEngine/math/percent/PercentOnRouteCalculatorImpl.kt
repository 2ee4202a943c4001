/*
 * Turns a position into the share of the route already covered, and a share back into a distance,
 * both scaled against a route length that is read from the OnRouteCalculator only once, when the
 * object is built.
 */
package pl.norririo.library.navigationEngine.math.percent

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.navigationEngine.dataStructure.PercentOfRoute
import pl.norririo.library.navigationEngine.math.onRoute.OnRouteCalculator
import pl.norririo.library.units.distance.Distance

internal class PercentOnRouteCalculatorImpl(private val routeCalculator: OnRouteCalculator) :
    PercentOnRouteCalculator {

    private val wholeDistance: Distance = routeCalculator.getWholeDistance()

    override fun getPercent(latLngAlt: LatLngAlt): PercentOfRoute {
        val distance = routeCalculator.calculateDistanceFromStartToPosition(latLngAlt)
        return calculatePercent(wholeDistance, distance.distanceOnRoute)
    }

    override fun getDistance(percentOfRoute: PercentOfRoute): Distance {
        return wholeDistance * (percentOfRoute.value / 100.0)
    }

    private fun calculatePercent(wholeDistance: Distance, distanceOnRoute: Distance): PercentOfRoute {
        // Example: a point 2.5 km along a 10 km route gives 25.0, and getDistance with 25.0
        // returns 2.5 km.
        return PercentOfRoute((distanceOnRoute.inMillimeters / wholeDistance.inMillimeters) * 100.0)
    }
}
