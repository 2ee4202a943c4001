package pl.norririo.library.audio_manager_library.service

/**
 * WITH_ORDER plays only the current place (places in position order); WITHOUT_ORDER any unvisited place.
 */
enum class AudioguideMode {
    WITH_ORDER,
    WITHOUT_ORDER
}
