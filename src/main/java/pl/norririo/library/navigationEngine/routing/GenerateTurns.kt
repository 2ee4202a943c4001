package pl.norririo.library.navigationEngine.routing

import kotlin.math.abs
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.navigationEngine.landmark.Landmark
import pl.norririo.library.navigationEngine.math.angle.angleBetween
import pl.norririo.library.navigationEngine.navigation.NavigationType
import pl.norririo.library.units.distance.meters

/**
 * The turns of a route through points: a Landmark.Turn at each point where the way bends by the
 * configuration's angle, with the angle between the way back and the way on (below 180 a left
 * turn). Repeated points are skipped; a bend too close after the previous turn (or the start)
 * is not a turn.
 */
fun generateTurns(
    type: NavigationType,
    points: List<LatLngAlt>,
    turnsConfiguration: TurnsConfiguration
): List<Landmark.Turn> {
    val route = points.filterIndexed { index, point ->
        index == 0 || point.latitude != points[index - 1].latitude || point.longitude != points[index - 1].longitude
    }
    val minDistance = turnsConfiguration.minDistanceBetweenTurns[type] ?: 0.meters
    val turns = mutableListOf<Landmark.Turn>()
    var previousTurn: LatLngAlt = route.firstOrNull() ?: return turns
    for (index in 1 until route.size - 1) {
        val point = route[index]
        val angle = angleBetween(route[index - 1], point, route[index + 1])
        if (abs(180.0 - angle) >= turnsConfiguration.minTurnAngle && previousTurn.distanceToPoint(point) >= minDistance) {
            turns.add(Landmark.Turn(point, angle))
            previousTurn = point
        }
    }
    return turns
}
