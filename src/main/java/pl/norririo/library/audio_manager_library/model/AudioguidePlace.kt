package pl.norririo.library.audio_manager_library.model

/**
 * A place as a task hands it to AudioguideManager.Database.updateAudioTrip.
 */
data class AudioguidePlace(
    val type: AudioType,
    val path: String,
    val name: String,
    val id: Int,
    val trackNumber: Int,
    val latitude: Double?,
    val longitude: Double?,
    val beaconAddress: String,
    val locationRadius: Double
)
