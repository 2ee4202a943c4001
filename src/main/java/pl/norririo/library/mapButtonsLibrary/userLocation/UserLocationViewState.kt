package pl.norririo.library.mapButtonsLibrary.userLocation

/**
 * rotation turns the button's arrow to the north of the turned map; 0 while the map is not turned.
 */
data class UserLocationViewState(
    val buttonStateUser: UserLocationButtonState = UserLocationButtonState.IDLE,
    val rotation: Float = 0f
)
