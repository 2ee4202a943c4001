/*
 * Stand-in for the media manager library's player state (github.com.coneey.rxaudiomanager), which no
 * registry serves: what SimpleMediaManager.observeState() emits.
 */
package github.com.coneey.rxaudiomanager.simpleMediaManager

enum class MediaState {
    /** Nothing loaded (also after stop()). */
    IDLE,
    /** A file or stream is being prepared. */
    LOADING,
    /** Prepared and not started. */
    READY,
    PLAYING,
    PAUSED,
    /** Played to its end. */
    COMPLETED,
    /** The source could not be opened or played. */
    ERROR
}

/** Where playback is: what SimpleMediaManager.observeProgress() emits, in milliseconds. */
data class MediaProgress(val positionMs: Int, val durationMs: Int)
