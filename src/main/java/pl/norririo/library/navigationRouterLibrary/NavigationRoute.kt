/*
 * Holds an ordered list of route points and, on construction, marks the first point START and the
 * last FINISH; an empty list throws.
 */
package pl.norririo.library.navigationRouterLibrary

import pl.norririo.library.navigationRouterLibrary.navigationModel.NavigationPoint
import pl.norririo.library.navigationRouterLibrary.navigationModel.NavigationPointType

class NavigationRoute(
    val points: List<NavigationPoint>,
) {
    init {
        points.first().type = NavigationPointType.START
        points.last().type = NavigationPointType.FINISH
    }
}
