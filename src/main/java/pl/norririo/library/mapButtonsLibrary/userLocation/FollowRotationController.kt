package pl.norririo.library.mapButtonsLibrary.userLocation

import kotlinx.coroutines.flow.Flow

/**
 * The device's heading for a map that turns with the user.
 */
interface FollowRotationController {
    /**
     * Degrees clockwise from north (0..360), each time the heading changes, while collected.
     */
    fun observeBearing(): Flow<Float>
}
