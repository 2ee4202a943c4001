/*
 * Holds a point with its closest left and right indices, a percentage and its distance to the
 * route.
 */
package pl.norririo.library.latLngAlt

import pl.norririo.library.units.distance.Distance

class ClosestPoint(
    val point: LatLngAlt,
    val closestLeftIndex: Int,
    val closestRightIndex: Int,
    val percentage: Float,
    val distanceToRoute: Distance
)
