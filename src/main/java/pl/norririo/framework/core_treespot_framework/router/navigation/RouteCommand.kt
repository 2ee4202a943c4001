/*
 * Turns one navigation command into display text and an icon; a command is a point type, the
 * distance to that point and a signed turn angle. A positive angle means right. The size of the
 * angle is sorted into bands by the TurnAngle thresholds, which pick straight, low, plain, hard or
 * turn-around wording, and the point type then wraps that wording.
 */
package pl.norririo.framework.core_treespot_framework.router.navigation

import android.content.Context
import java.text.DecimalFormat
import kotlin.math.abs
import pl.norririo.framework.core_treespot_framework.R
import pl.norririo.treespot.coretreespotbridge.router.point.RoutePointType

class RouteCommand(val type: RoutePointType, var distance: Double, var angle: Double) {
    fun getCommandText(context: Context) = when {
        type == RoutePointType.FINISH -> context.getString(R.string.navigation_finish)
        type == RoutePointType.START -> context.getString(R.string.navigation_start)
        else -> {
            // Gives the direction phrase and whether it still needs a turn prefix. The straight
            // and turn-around phrases name no side, so hasTurnPart is false for them. An angle of
            // exactly zero takes the left wording before the band check.
            val (direction, hasTurnPart) = (
                    if (angle > 0) context.getString(R.string.navigation_to_the_right)
                    else context.getString(R.string.navigation_to_the_left)
                    ).let { direction ->
                    val absoluteAngle = abs(angle)

                    when {
                        absoluteAngle < TurnAngle.MIN_TURN_ANGLE.angle -> {
                            context.getString(R.string.navigation_straight) to false
                        }
                        absoluteAngle < TurnAngle.LOW_TURN_ANGLE.angle -> {
                            context.getString(
                                R.string.navigation_command_format,
                                context.getString(R.string.navigation_low_turn),
                                direction
                            ) to true
                        }
                        absoluteAngle < TurnAngle.HARD_TURN_ANGLE.angle -> {
                            direction to true
                        }
                        // Angles within MIN_TURN_ANGLE of 180 degrees, on either side, count as
                        // turning around.
                        absoluteAngle < 180 - TurnAngle.MIN_TURN_ANGLE.angle -> {
                            context.getString(
                                R.string.navigation_command_format,
                                context.getString(R.string.navigation_hard_turn),
                                direction
                            ) to true
                        }
                        else -> {
                            context.getString(R.string.navigation_turn_around) to false
                        }
                    }
                }

            // Only TURN uses hasTurnPart. CROSS always wraps the phrase, DANGER and ATTRACTION
            // ignore the angle, and any other type gives null.
            when (type) {
                RoutePointType.TURN -> if (hasTurnPart) {
                    context.getString(
                        R.string.navigation_command_format,
                        context.getString(R.string.navigation_turn),
                        direction
                    )
                } else direction

                RoutePointType.CROSS -> context.getString(
                    R.string.navigation_command_format,
                    context.getString(R.string.navigation_at_the_crossroads),
                    direction
                )

                RoutePointType.DANGER -> context.getString(R.string.navigation_danger)

                RoutePointType.ATTRACTION -> context.getString(R.string.navigation_attraction)

                else -> null
            }
        }
    }

    fun getTextWithDistance(context: Context) = "%s %s %s".format(
        getCommandText(context),
        context.getString(R.string.navigation_in),
        prepareDistanceString(distance)
    )

    /**
     * Examples: 12345 gives "12 km " because the value is truncated, 2500 gives "2.5 km " with the
     * locale's decimal separator, and exactly 1000 falls to the metre branch as "1000 m ". Every
     * result ends with a space.
     */
    private fun prepareDistanceString(distance: Double): String {
        val distanceString = when {
            distance >= 10000 -> (distance / 1000).toInt().toString() + " km "
            distance > 1000 && distance < 10000 -> DecimalFormat("#.##").format(distance / 1000) + " km "
            else -> distance.toInt().toString() + " m "
        }

        // The sign check runs after formatting, so a negative distance throws
        // IllegalArgumentException and returns no text.
        if (distance < 0)
            throw IllegalArgumentException("Distance cant be negative")
        return distanceString
    }

    /**
     * Uses the same MIN_TURN_ANGLE cutoff as the text does for going straight. Beyond it the sign
     * alone picks the arrow, with no low or hard variants.
     */
    fun getCommandImageResourceId(): Int? = when {
        type == RoutePointType.TURN || type == RoutePointType.CROSS -> {
            when {
                abs(angle) < TurnAngle.MIN_TURN_ANGLE.angle -> R.drawable.navigation_go_ahead
                angle < 0 -> R.drawable.navigation_turn_left
                else -> R.drawable.navigation_turn_right
            }
        }

        type == RoutePointType.DANGER -> R.drawable.navigation_warning

        type == RoutePointType.ATTRACTION -> R.drawable.navigation_attraction

        else -> null
    }
}
