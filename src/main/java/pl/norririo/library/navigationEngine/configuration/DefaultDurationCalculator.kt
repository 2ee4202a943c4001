/*
 * Estimates travel time by dividing the remaining distance in kilometres by a fixed speed for the
 * navigation type. It builds a Kotlin hours duration and converts it to the library's
 * multiplatform duration.
 */
package pl.norririo.library.navigationEngine.configuration

import kotlin.time.hours

import pl.norririo.library.navigationEngine.navigation.NavigationType
import pl.norririo.library.units.distance.Distance
import pl.norririo.library.units.duration.MultiplatformDuration
import pl.norririo.library.units.duration.toMultiplatformDuration

object DefaultDurationCalculator : DurationCalculator {
    /**
     * Speeds are in kilometres per hour: 3 km on foot gives 3 / 4.0 = 0.75 hours.
     */
    private const val speedCar = 60.0
    private const val speedBike = 20.0
    private const val speedWalk = 4.0

    override fun calculateDuration(
        navigationType: NavigationType,
        distanceToFinish: Distance
    ): MultiplatformDuration {
        // With no else branch, this when compiles only while these three cases cover every
        // NavigationType.
        val duration = when (navigationType) {
            NavigationType.FOOT -> {
                (distanceToFinish.inKilometers / speedWalk).hours
            }

            NavigationType.BIKE -> {
                (distanceToFinish.inKilometers / speedBike).hours
            }

            NavigationType.CAR -> {
                (distanceToFinish.inKilometers / speedCar).hours
            }
        }
        return duration.toMultiplatformDuration()
    }
}
