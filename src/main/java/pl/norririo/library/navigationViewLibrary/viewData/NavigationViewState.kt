/*
 * Holds everything the navigation view displays as one immutable snapshot, which each
 * NavigationViewResult produces by copying the previous snapshot with changes.
 */
package pl.norririo.library.navigationViewLibrary.viewData

import pl.norririo.library.navigationEngine.command.NextCommand
import pl.norririo.library.navigationEngine.navigation.NavigationType
import pl.norririo.library.navigationViewLibrary.LocationError
import pl.norririo.library.units.distance.Distance

/**
 * The defaults describe the idle start: not navigating, no error, no route data, and changing the
 * type allowed.
 */
data class NavigationViewState(
    val isNavigating: Boolean = false,
    val isError: Boolean = false,
    val isFinished: Boolean = false,
    val commands: List<NextCommand> = emptyList(),
    val distanceToFinish: Distance? = null,
    val currentTimeToFinish: kotlin.time.Duration? = null,
    val timeToFinishWalk: kotlin.time.Duration? = null,
    val timeToFinishBike: kotlin.time.Duration? = null,
    val timeToFinishCar: kotlin.time.Duration? = null,
    val currentSpeedKmH: Double? = null,
    val locationError: LocationError? = null,
    val type: NavigationType? = null,
    val canShowChangeType: Boolean = true
)
