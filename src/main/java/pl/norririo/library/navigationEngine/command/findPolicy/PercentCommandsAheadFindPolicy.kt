/*
 * Finds landmarks still ahead by comparing each point's percent along the route with the user's
 * percent. It then turns the remaining percent gap into a distance. Points the user has reached
 * are marked visited on the shared PointOnRoute objects, so later calls skip them.
 */
package pl.norririo.library.navigationEngine.command.findPolicy

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.navigationEngine.dataStructure.PercentOfRoute
import pl.norririo.library.navigationEngine.math.onRoute.OnRouteCalculator
import pl.norririo.library.navigationEngine.math.percent.PercentOnRouteCalculator
import pl.norririo.library.navigationEngine.math.percent.PercentOnRouteCalculatorImpl
import pl.norririo.library.navigationEngine.pointOnRoute.PointOnRoute
import pl.norririo.library.navigationEngine.pointOnRoute.PointOnRouteRelativeToUser

class PercentCommandsAheadFindPolicy(
    calculator: OnRouteCalculator,
    pointsOnRoute: List<PointOnRoute>,
) : CommandsAheadFindPolicy(pointsOnRoute) {

    private val percentOnRouteCalculator: PercentOnRouteCalculator = PercentOnRouteCalculatorImpl(calculator)

    override fun poisAhead(latLngAlt: LatLngAlt): List<PointOnRouteRelativeToUser> {

        val userPercentOfRoute = percentOnRouteCalculator.getPercent(latLngAlt)
        val pointsAfterUser = filterPassedPois(pointsOnRoute, userPercentOfRoute)

        return mapToPoiRelativeToUser(pointsAfterUser, userPercentOfRoute)
    }

    /**
     * A point at exactly the user's percent counts as passed. Once wasVisited is set it is never
     * cleared here, so moving back along the route does not bring the point back.
     */
    private fun filterPassedPois(points: List<PointOnRoute>, userPercent: PercentOfRoute) = points.filter {
        ((it.percent.compareTo(userPercent))>0).also { isAfterUser->
            if (!isAfterUser){
                it.wasVisited = true
            }
        } && !it.wasVisited
    }

    private fun mapToPoiRelativeToUser(points: List<PointOnRoute>, userPercent: PercentOfRoute) = points.map {
        // Example: a point at 60% with the user at 40% leaves 20%, which getDistance turns into
        // the distance still to go.
        val percentRelativeToUser = it.percent - userPercent
        val distanceFromUser = percentOnRouteCalculator.getDistance(percentRelativeToUser)
        PointOnRouteRelativeToUser(it, distanceFromUser)
    }
}
