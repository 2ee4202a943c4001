/*
 * Builds a Navigation from route points, using the last point as a Finish landmark placed after
 * any given points of interest. An empty points list throws here, since last() has nothing to
 * return.
 */
package pl.norririo.library.navigationEngine

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.navigationEngine.configuration.NavigationConfiguration
import pl.norririo.library.navigationEngine.landmark.Landmark
import pl.norririo.library.navigationEngine.navigation.Navigation

object NavigationCreator {

    fun fromPoints(
        points: List<LatLngAlt>, configuration: NavigationConfiguration, pois: List<Landmark> = emptyList(),
    ): Navigation {
        val destinationPoint = points.last()
        val destination = Landmark.Finish(destinationPoint)
        val allPois = pois + destination

        return Navigation(
            routePoints = points, pointsOnRoute = allPois, configuration = configuration
        )
    }

}
