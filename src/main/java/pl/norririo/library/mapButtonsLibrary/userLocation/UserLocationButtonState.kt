package pl.norririo.library.mapButtonsLibrary.userLocation

/**
 * What the map does with the user's location: nothing, follow it, follow it turned to the
 * device's heading, or follow it as a navigation view (heading up, tilted).
 */
enum class UserLocationButtonState {
    IDLE,
    FOLLOW,
    FOLLOW_ROTATION,
    FOLLOW_NAVIGATION
}
