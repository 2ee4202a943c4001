/*
 * Turns the user's position into the commands ahead of them. A subclass supplies the landmarks not
 * yet passed, each with its distance. This class orders them nearest first, makes the nearest a
 * ClosestCommand and turns the rest into NextCommands.
 */
package pl.norririo.library.navigationEngine.command.findPolicy

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.navigationEngine.command.ClosestCommand
import pl.norririo.library.navigationEngine.command.CommandsAheadOfUser
import pl.norririo.library.navigationEngine.command.NextCommand
import pl.norririo.library.navigationEngine.pointOnRoute.PointOnRoute
import pl.norririo.library.navigationEngine.pointOnRoute.PointOnRouteRelativeToUser

abstract class CommandsAheadFindPolicy(
    val pointsOnRoute: List<PointOnRoute>,
) {
    fun poisAheadOfUser(latLngAlt: LatLngAlt): CommandsAheadOfUser {
        // Because of this sort, subclasses may return points in any order.
        val poisAhead = poisAhead(latLngAlt).sortedBy { it.distanceFromUser }
        // Importance is decided only for the closest point, from its own rule and its current
        // distance.
        poisAhead.firstOrNull()?.let { distanceToClosest ->
            val commandImportant = distanceToClosest.pointOnRoute.isCommandImportant(distanceToClosest.distanceFromUser)

            val command = ClosestCommand(
                distanceToClosest.pointOnRoute.landmark,
                commandImportant,
                distanceToClosest.distanceFromUser
            )
            val nextPois = poisAhead.drop(1).map { NextCommand(it.pointOnRoute.landmark, it.distanceFromUser) }

            return CommandsAheadOfUser(command, nextPois)
        }
        // With no points ahead, there is no closest command and no next commands, so the size is
        // 0.
        return CommandsAheadOfUser.empty()
    }

    protected abstract fun poisAhead(
        latLngAlt: LatLngAlt,
    ): List<PointOnRouteRelativeToUser>


}
