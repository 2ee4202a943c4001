/*
 * Computes a walking route between two points, waiting for the shared router before it builds a
 * route finder.
 */
package pl.norririo.treespot.navFrameworkRepository.navigation

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import pl.norririo.framework.core_treespot_framework.router.RouteFinderFactory
import pl.norririo.framework.core_treespot_framework.router.base.ControlledRouter
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.navigationEngine.navigation.NavigationType
import pl.norririo.library.navigationEngine.routeFinder.FoundRoute
import pl.norririo.library.navigationEngine.routeFinder.RouteFinder
import pl.norririo.treespot.guideCommon.navigation.NavigationRepository

/**
 * Finds routes over the segments of the app's router, once it is built.
 */
class RouterNavigationRepository(private val controlledRouter: ControlledRouter) : NavigationRepository {

    /**
     * Suspends until the router runs the posted block, then builds a new RouteFinder from all of
     * the router's segments on every call. Finally it asks that finder for a FOOT route through
     * exactly the start and the destination.
     */
    override suspend fun findRoute(start: LatLngAlt, destination: LatLngAlt): FoundRoute =
        suspendCoroutine<RouteFinder> { continuation ->
            controlledRouter.post { continuation.resume(RouteFinderFactory().create(it.allSegments)) }
        }.findRoute(NavigationType.FOOT, listOf(start, destination))
}
