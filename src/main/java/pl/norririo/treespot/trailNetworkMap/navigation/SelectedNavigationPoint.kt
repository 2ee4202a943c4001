/*
 * Holds a chosen navigation point: either a Position with coordinates or a name-only Message; only
 * Position counts as correct.
 */
package pl.norririo.treespot.trailNetworkMap.navigation

import pl.norririo.library.latLngAlt.LatLngAlt

sealed class SelectedNavigationPoint(val name: String) {
    class Message(name: String) : SelectedNavigationPoint(name)
    class Position(val position: LatLngAlt, name: String) : SelectedNavigationPoint(name)

    val isCorrect: Boolean
        get() = this is Position
}
