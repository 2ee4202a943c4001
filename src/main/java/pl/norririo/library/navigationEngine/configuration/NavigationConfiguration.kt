/*
 * Holds mutable navigation thresholds and the duration strategy. isOutOfRoute needs strictly more
 * than the limit, while isFinished includes the margin itself, so exactly 30 m left counts as
 * finished.
 */
package pl.norririo.library.navigationEngine.configuration

import pl.norririo.library.units.distance.Distance
import pl.norririo.library.units.distance.meters

class NavigationConfiguration(
    var outOfRouteLimit: Distance = 50.meters,
    var finishMargin: Distance = 30.meters,
    var durationCalculator: DurationCalculator = DefaultDurationCalculator
) {
    fun isOutOfRoute(distanceToRoute: Distance) = distanceToRoute > outOfRouteLimit
    fun isFinished(distanceToFinish: Distance) = finishMargin >= distanceToFinish
}
