package pl.norririo.library.mapButtonsLibrary.userLocation

import pl.norririo.library.latLngAlt.LatLngAlt

/**
 * What the map has to do with the camera, or tell the user, after a location or heading change.
 */
sealed class UserLocationViewEffect {
    class ShowUserPosition(val position: LatLngAlt) : UserLocationViewEffect()
    class MoveToPoint(val position: LatLngAlt) : UserLocationViewEffect()
    class SetNewBearing(val bearing: Double, val position: LatLngAlt?) : UserLocationViewEffect()
    class SetNewNavigationBearing(val bearing: Double, val position: LatLngAlt) : UserLocationViewEffect()
    object ResetCamera : UserLocationViewEffect()
    object NoLocationFound : UserLocationViewEffect()
    object LocationDisabled : UserLocationViewEffect()
    object NoPermission : UserLocationViewEffect()
}
