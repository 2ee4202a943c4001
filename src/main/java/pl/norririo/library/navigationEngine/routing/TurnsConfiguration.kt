package pl.norririo.library.navigationEngine.routing

import pl.norririo.library.navigationEngine.navigation.NavigationType
import pl.norririo.library.units.distance.Distance
import pl.norririo.library.units.distance.meters

/**
 * When a bend of a route is a turn: the direction changes by at least minTurnAngle degrees, and
 * it is at least minDistanceBetweenTurns (by the way of travelling) past the previous turn.
 */
class TurnsConfiguration(
    val minTurnAngle: Double = 35.0,
    val minDistanceBetweenTurns: Map<NavigationType, Distance> = mapOf(
        NavigationType.FOOT to 15.meters,
        NavigationType.BIKE to 30.meters,
        NavigationType.CAR to 60.meters
    )
)
