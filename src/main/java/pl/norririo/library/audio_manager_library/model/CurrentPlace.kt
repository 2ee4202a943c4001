package pl.norririo.library.audio_manager_library.model

/**
 * The place of a trip that comes next.
 */
data class CurrentPlace(val tripId: Int, val itemId: Int)
