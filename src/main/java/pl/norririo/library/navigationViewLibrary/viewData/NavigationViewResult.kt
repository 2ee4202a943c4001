/*
 * Builds each new navigation view state from the previous one, driven by navigation and location
 * events. Every subclass of the sealed result implements toViewState by copying lastState and
 * overriding only the fields that event controls, so any field it leaves out carries over
 * unchanged. Navigating fills in route progress. The four error objects and Finished wipe that
 * progress, and the remaining results switch the travel type or whether changing it may be shown.
 * Because each result reads what lastState already holds, the outcome depends on the order in
 * which results are applied: ChangeNavigationType, for instance, can only pick up times that an
 * earlier Navigating stored.
 */
package pl.norririo.library.navigationViewLibrary.viewData

import pl.norririo.library.mvvm.architecture.result.ViewResult
import pl.norririo.library.navigationEngine.command.ClosestCommand
import pl.norririo.library.navigationEngine.command.NextCommand
import pl.norririo.library.navigationEngine.navigation.NavigationType
import pl.norririo.library.navigationViewLibrary.LocationError
import pl.norririo.library.units.distance.Distance

sealed class NavigationViewResult : ViewResult<NavigationViewState> {

    /**
     * Carries one progress update and keeps all three travel times, so a later
     * ChangeNavigationType can switch the shown time without waiting for a new update.
     */
    class Navigating(
        private val timeToFinishWalk: kotlin.time.Duration,
        private val timeToFinishBike: kotlin.time.Duration,
        private val timeToFinishCar: kotlin.time.Duration,
        private val distanceToFinish: Distance,
        private val closestCommand: ClosestCommand?,
        private val nextCommands: List<NextCommand>,
        private val currentSpeedKmH: Double,
        private val type: NavigationType? = null
    ) :
        NavigationViewResult() {
        override fun toViewState(lastState: NavigationViewState): NavigationViewState {
            // Closest command followed by at most two upcoming ones
            val commands = if (closestCommand != null) {
                // With a closest command and five next commands the list holds three entries; with
                // no closest command it is empty even when nextCommands is not.
                listOf(closestCommand) + nextCommands.take(2)
            } else emptyList()

            // The update's own type wins, otherwise the previously shown type is kept; for
            // example, a null update type with a last type of BIKE gives BIKE and the bike time.
            val type = type ?: lastState.type
            val timeToFinish = when (type) {
                // When no type is known anywhere the walking time is shown, while type stays null
                // in the new state.
                null -> timeToFinishWalk
                NavigationType.FOOT -> timeToFinishWalk
                NavigationType.BIKE -> timeToFinishBike
                NavigationType.CAR -> timeToFinishCar
            }
            // Clears the error and finished flags but never touches locationError, so a value
            // recorded by an earlier error result remains in the state.
            return lastState.copy(
                isNavigating = true,
                isError = false,
                isFinished = false,
                commands = commands,
                distanceToFinish = distanceToFinish,
                currentTimeToFinish = timeToFinish,
                timeToFinishWalk = timeToFinishWalk,
                timeToFinishBike = timeToFinishBike,
                timeToFinishCar = timeToFinishCar,
                currentSpeedKmH = currentSpeedKmH,
                type = type ?: lastState.type
            )
        }
    }

    /**
     * Keeps isNavigating true while raising isError, and nulls every progress field; type and
     * canShowChangeType carry over from lastState.
     */
    object OutOfRoute : NavigationViewResult() {
        override fun toViewState(lastState: NavigationViewState): NavigationViewState =
            lastState.copy(
                isNavigating = true,
                isError = true,
                isFinished = false,
                commands = emptyList(),
                distanceToFinish = null,
                currentTimeToFinish = null,
                timeToFinishWalk = null,
                timeToFinishBike = null,
                timeToFinishCar = null,
                currentSpeedKmH = null,
                locationError = LocationError.OUT_OF_ROUTE
            )
    }

    /**
     * The only result here that sets isNavigating to false; progress fields are cleared, while
     * locationError and type keep their previous values.
     */
    object Finished : NavigationViewResult() {
        override fun toViewState(lastState: NavigationViewState): NavigationViewState =
            lastState.copy(
                isNavigating = false,
                isError = false,
                isFinished = true,
                commands = emptyList(),
                distanceToFinish = null,
                currentTimeToFinish = null,
                timeToFinishWalk = null,
                timeToFinishBike = null,
                timeToFinishCar = null,
                currentSpeedKmH = null,
            )
    }

    /**
     * Same shape as OutOfRoute, differing only in the LocationError it records.
     */
    object LocationDisabled : NavigationViewResult() {
        override fun toViewState(lastState: NavigationViewState): NavigationViewState =
            lastState.copy(
                isNavigating = true,
                isError = true,
                isFinished = false,
                commands = emptyList(),
                distanceToFinish = null,
                currentTimeToFinish = null,
                timeToFinishWalk = null,
                timeToFinishBike = null,
                timeToFinishCar = null,
                currentSpeedKmH = null,
                locationError = LocationError.LOCATION_DISABLED
            )
    }

    /**
     * As with the other error results, isNavigating stays true, so a view checking only that flag
     * still sees navigation in progress.
     */
    object NoPermission : NavigationViewResult() {
        override fun toViewState(lastState: NavigationViewState): NavigationViewState =
            lastState.copy(
                isNavigating = true,
                isError = true,
                isFinished = false,
                commands = emptyList(),
                distanceToFinish = null,
                currentTimeToFinish = null,
                timeToFinishWalk = null,
                timeToFinishBike = null,
                timeToFinishCar = null,
                currentSpeedKmH = null,
                locationError = LocationError.NO_PERMISSION
            )
    }

    /**
     * Records NO_LOCATION; a later Navigating clears isError but leaves this locationError in
     * place.
     */
    object NoLocation : NavigationViewResult() {
        override fun toViewState(lastState: NavigationViewState): NavigationViewState =
            lastState.copy(
                isNavigating = true,
                isError = true,
                isFinished = false,
                commands = emptyList(),
                distanceToFinish = null,
                currentTimeToFinish = null,
                timeToFinishWalk = null,
                timeToFinishBike = null,
                timeToFinishCar = null,
                currentSpeedKmH = null,
                locationError = LocationError.NO_LOCATION
            )
    }

    /**
     * Touches only canShowChangeType; every other field, including the chosen type, is left as it
     * was.
     */
    object DisableChangingType : NavigationViewResult() {
        override fun toViewState(lastState: NavigationViewState): NavigationViewState =
            lastState.copy(
                canShowChangeType = false
            )
    }

    object EnableChangingType : NavigationViewResult() {
        override fun toViewState(lastState: NavigationViewState): NavigationViewState =
            lastState.copy(
                canShowChangeType = true
            )
    }

    /**
     * Switches the shown time to the stored time for the chosen type and leaves the rest of the
     * progress alone; if no Navigating has stored times yet, or an error result has cleared them,
     * currentTimeToFinish becomes null.
     */
    class ChangeNavigationType(private val type: NavigationType) : NavigationViewResult() {
        override fun toViewState(lastState: NavigationViewState): NavigationViewState {
            // Here type is non-null, so the when covers exactly FOOT, BIKE and CAR, unlike in
            // Navigating, where a missing type falls back to walking.
            val timeToFinish = when (type) {
                NavigationType.FOOT -> lastState.timeToFinishWalk
                NavigationType.BIKE -> lastState.timeToFinishBike
                NavigationType.CAR -> lastState.timeToFinishCar
            }
            return lastState.copy(
                currentTimeToFinish = timeToFinish,
                type = type,
            )
        }
    }
}
