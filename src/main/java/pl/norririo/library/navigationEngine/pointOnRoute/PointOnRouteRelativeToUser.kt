/*
 * Attaches the user's current distance to a point on the route.
 */
package pl.norririo.library.navigationEngine.pointOnRoute

import pl.norririo.library.units.distance.Distance

data class PointOnRouteRelativeToUser(
    val pointOnRoute: PointOnRoute,
    val distanceFromUser: Distance
)
