package pl.norririo.library.audio_manager_library.model

/**
 * Where a place's audio comes from: a URL (stream or downloaded file named after it).
 */
enum class AudioType {
    URL
}
