package pl.norririo.library.audio_manager_library.model

/**
 * A stored place of an audio trip (row of audio_place).
 */
data class AudioPlace(
    val id: Long,
    val tripId: Int,
    val itemId: Int,
    val name: String,
    val position: Int,
    val latitude: Double?,
    val longitude: Double?,
    val locationRadius: Double,
    val resourceId: Int,
    val uri: String?,
    val beaconAddress: String
)
