/*
 * Bundles route-percentage and on-route distance calculations behind one object, with both
 * answered from the same OnRouteCalculator.
 */
package pl.norririo.library.navigationEngine.math

import pl.norririo.library.latLngAlt.ClosestPoint
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.navigationEngine.dataStructure.FromPositionToEndDistance
import pl.norririo.library.navigationEngine.dataStructure.FromStartToPositionDistance
import pl.norririo.library.navigationEngine.dataStructure.PercentOfRoute
import pl.norririo.library.navigationEngine.math.onRoute.OnRouteCalculator
import pl.norririo.library.navigationEngine.math.onRoute.OnRouteCalculatorImpl
import pl.norririo.library.navigationEngine.math.percent.PercentOnRouteCalculator
import pl.norririo.library.navigationEngine.math.percent.PercentOnRouteCalculatorImpl
import pl.norririo.library.units.distance.Distance

/**
 * Each interface is delegated: on-route calls go straight to onRouteCalculator, and percent calls
 * go to a PercentOnRouteCalculatorImpl wrapped around that same instance, so both views work on
 * one route.
 */
class NavigationCalculator(onRouteCalculator: OnRouteCalculator) : PercentOnRouteCalculator by PercentOnRouteCalculatorImpl(onRouteCalculator), OnRouteCalculator by onRouteCalculator {

    companion object {

        /**
         * Builds the whole stack from raw points, letting OnRouteCalculatorImpl derive its
         * distances from them.
         */
        fun fromPoints(points: List<LatLngAlt>) = NavigationCalculator(OnRouteCalculatorImpl(points))

    }
}
