/*
 * Tracks a user along a fixed route by classifying each location update as out of route, finished
 * or navigating, and it looks up the landmarks ahead only while navigating. Landmarks are placed
 * on the route once, at construction, through the same NavigationCalculator that later measures
 * the user, so both use one scale. The state and the commands ahead are returned together as a
 * NavigationMessage.
 */
package pl.norririo.library.navigationEngine.navigation

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.navigationEngine.command.CommandsAheadOfUser
import pl.norririo.library.navigationEngine.command.findPolicy.PercentCommandsAheadFindPolicy
import pl.norririo.library.navigationEngine.configuration.NavigationConfiguration
import pl.norririo.library.navigationEngine.landmark.Landmark
import pl.norririo.library.navigationEngine.math.NavigationCalculator
import pl.norririo.library.navigationEngine.pointOnRoute.PointOnRoute
import pl.norririo.library.navigationEngine.state.NavigationResult

class Navigation @JvmOverloads
    constructor(
        routePoints: List<LatLngAlt>,
        pointsOnRoute: List<Landmark>,
        private val configuration: NavigationConfiguration = NavigationConfiguration()
    ) {

    internal val routePoints: List<LatLngAlt> = routePoints
    internal val pointsOnRoute: List<Landmark> = pointsOnRoute
    internal val calculator: NavigationCalculator = NavigationCalculator.fromPoints(routePoints)
    // Built eagerly, so every landmark gets its percent and distance from start before the first
    // update.
    private val poiOnRoute = pointsOnRoute.map {
        PointOnRoute(
            landmark = it,
            percent = calculator.getPercent(it),
            distanceToStart = calculator.calculateDistanceFromStartToPosition(it),
        )
    }
    private val poiFinder = PercentCommandsAheadFindPolicy(calculator, poiOnRoute)

    fun updateLocation(latLngAlt: LatLngAlt): NavigationMessage {
        val result = createResult(latLngAlt)
        val commands = if (result is NavigationResult.Navigating) {
            getPoisAheadOfUser(latLngAlt)
        } else {
            CommandsAheadOfUser.empty()
        }

        return NavigationMessage(
            result,
            commands
        )
    }

    private fun getPoisAheadOfUser(userPosition: LatLngAlt): CommandsAheadOfUser {
        return poiFinder.poisAheadOfUser(userPosition)
    }

    private fun createResult(latLngAlt: LatLngAlt): NavigationResult {
        val distanceToEnd = calculator.calculateDistanceFromPositionToEnd(latLngAlt)
        val theShortestDistanceToRoute = distanceToEnd.fromPositionToRouteStraightLineDistance
        val wholeDistance = distanceToEnd.wholeDistance

        // The out-of-route check runs first, so a position that is far from the route and also
        // within the finished range is reported as OutOfRoute.
        return if (configuration.isOutOfRoute(theShortestDistanceToRoute)) {
            NavigationResult.OutOfRoute
        } else if (configuration.isFinished(wholeDistance)) {
            NavigationResult.Finished
        } else {
            var minValue = Double.MAX_VALUE
            var ind = 0

            // Picks the route point nearest in a straight line. Because the comparison is strict,
            // ties keep the earliest index, so a route that passes a spot twice resolves to the
            // first pass.
            routePoints.forEachIndexed { index, end ->
                val distance = latLngAlt.distanceToPoint(end).inMeters
                if (distance < minValue) {
                    ind = index
                    minValue = distance
                }
            }

            // The remaining route starts at that nearest point: with nearest index 3 of 10 points,
            // it holds points 3 to 9.
            val subList = routePoints.subList(ind, routePoints.size)

            NavigationResult.Navigating(
                configuration.durationCalculator,
                wholeDistance,
                subList
            )
        }
    }

}
