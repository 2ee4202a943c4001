/*
 * Holds a serializable route result, a path plus landmarks, and turns its path into a Navigation.
 */
package pl.norririo.library.navigationEngine.routeFinder

import kotlinx.serialization.Serializable
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.latLngAlt.serializer.LatLngAltSerializer
import pl.norririo.library.navigationEngine.configuration.NavigationConfiguration
import pl.norririo.library.navigationEngine.landmark.Landmark
import pl.norririo.library.navigationEngine.navigation.Navigation
import pl.norririo.library.units.distance.Distance

@Serializable
data class FoundRoute(
    val trace: List<@Serializable(LatLngAltSerializer::class) LatLngAlt> = listOf(),
    val landmarks: List<Landmark> = listOf()
) {

    /**
     * Computed on first read only, then reused.
     */
    val length: Distance by lazy {
        LatLngAlt.calculateLength(trace)
    }

    /**
     * A route with an empty trace, such as the default instance, counts as not found.
     */
    val isCorrect: Boolean
        get() = trace.isNotEmpty()

    //---------------------------START OF PUBLIC METHODS--------------------------------------------

    fun createNavigation(additionalPois: List<Landmark>, configuration: NavigationConfiguration): Navigation {
        // Only the trace comes from this route; points of interest come from the caller.
        return Navigation(
            trace,
            additionalPois,
            configuration
        )
    }

}
