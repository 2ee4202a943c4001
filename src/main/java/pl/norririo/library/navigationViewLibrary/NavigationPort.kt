package pl.norririo.library.navigationViewLibrary

import pl.norririo.library.navigationEngine.landmark.Landmark
import pl.norririo.library.navigationEngine.navigation.NavigationType

/**
 * What a navigation panel asks of the screen that shows the route: the direction and type of the
 * navigation, the commands on the map and the camera.
 */
interface NavigationPort {
    fun reverseTrip(navigationType: NavigationType)

    fun newNavigationType(navigationType: NavigationType)

    fun onCurrentCommandSelected(landmark: Landmark?)

    fun setActiveCommands(landmarks: List<Landmark>)

    fun zoomOutMap()

    fun resetCamera()
}
