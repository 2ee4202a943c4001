package pl.norririo.library.audio_manager_library.model

/**
 * A stored audio trip with its places sorted by position.
 */
data class AudioTripWithPlaces(
    val id: Int,
    val title: String,
    val audioPlaces: List<AudioPlace>?
)
