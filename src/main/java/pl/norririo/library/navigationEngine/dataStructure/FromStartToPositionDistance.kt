/*
 * Sums the two distances once into wholeDistance. Being a body property, it is left out of equals,
 * hashCode and toString.
 */
package pl.norririo.library.navigationEngine.dataStructure

import pl.norririo.library.units.distance.Distance

data class FromStartToPositionDistance(
    override val fromPositionToRouteStraightLineDistance: Distance,
    override val distanceOnRoute: Distance
) : FromRoutePointToPositionDistance {
    override val wholeDistance: Distance = distanceOnRoute + fromPositionToRouteStraightLineDistance
}
