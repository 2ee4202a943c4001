package pl.norririo.library.navigationEngine.state

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.navigationEngine.configuration.DurationCalculator
import pl.norririo.library.navigationEngine.navigation.NavigationType
import pl.norririo.library.units.distance.Distance
import pl.norririo.library.units.duration.MultiplatformDuration

sealed class NavigationResult {

    object Finished : NavigationResult()

    object OutOfRoute : NavigationResult()

    class Navigating(
        private val durationCalculator: DurationCalculator,
        val wholeDistanceToFinish: Distance,
        val remainingRoute: List<LatLngAlt>
    ) : NavigationResult() {

        fun getDurationToEnd(type: NavigationType): MultiplatformDuration {
            return durationCalculator.calculateDuration(type, wholeDistanceToFinish)
        }
    }
}
