/*
 * Stand-in for the media manager library's SimpleMediaManager (github.com.coneey.rxaudiomanager),
 * which no registry serves: plays one audio source at a time through Android's MediaPlayer, a file
 * under the app's files directory or a stream URL, and reports its state and progress as RxJava 2
 * Observables (they replay the latest value to a new subscriber and emit on the main thread).
 * Loading prepares the source; play() starts it (or starts it as soon as it is prepared).
 * Use it from the main thread.
 */
package github.com.coneey.rxaudiomanager.simpleMediaManager

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.io.File

class SimpleMediaManager internal constructor(private val context: Context) {

    private val handler = Handler(Looper.getMainLooper())
    private val state = BehaviorSubject.createDefault(MediaState.IDLE)
    private val progress = BehaviorSubject.createDefault(MediaProgress(0, 0))
    private var player: MediaPlayer? = null
    private var playWhenPrepared = false

    private val progressTicker = object : Runnable {
        override fun run() {
            emitProgress()
            if (state.value == MediaState.PLAYING) handler.postDelayed(this, PROGRESS_INTERVAL_MS)
        }
    }

    fun observeState(): Observable<MediaState> = state.hide()

    fun observeProgress(): Observable<MediaProgress> = progress.hide()

    fun loadStreamMusic(url: String) = load { setDataSource(url) }

    /** [path] is relative to the app's files directory. */
    fun loadInternalFileMusic(path: String) = load { setDataSource(File(context.filesDir, path).absolutePath) }

    fun play() {
        val mediaPlayer = player ?: return
        when (state.value) {
            MediaState.LOADING -> playWhenPrepared = true
            MediaState.READY, MediaState.PAUSED, MediaState.COMPLETED -> {
                mediaPlayer.start()
                state.onNext(MediaState.PLAYING)
                handler.removeCallbacks(progressTicker)
                handler.post(progressTicker)
            }
            else -> Unit
        }
    }

    fun pause() {
        playWhenPrepared = false
        if (state.value != MediaState.PLAYING) return
        player?.pause()
        handler.removeCallbacks(progressTicker)
        emitProgress()
        state.onNext(MediaState.PAUSED)
    }

    fun seekTo(positionMs: Int) {
        val mediaPlayer = player ?: return
        when (state.value) {
            MediaState.READY, MediaState.PLAYING, MediaState.PAUSED -> mediaPlayer.seekTo(positionMs)
            MediaState.COMPLETED -> {
                mediaPlayer.seekTo(positionMs)
                state.onNext(MediaState.PAUSED)
            }
            else -> return
        }
        emitProgress()
    }

    /** Stops playback and lets the source go. */
    fun stop() {
        release()
        progress.onNext(MediaProgress(0, 0))
        state.onNext(MediaState.IDLE)
    }

    private fun load(setSource: MediaPlayer.() -> Unit) {
        release()
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        progress.onNext(MediaProgress(0, 0))
        state.onNext(MediaState.LOADING)
        mediaPlayer.setOnPreparedListener {
            if (player !== it) return@setOnPreparedListener
            state.onNext(MediaState.READY)
            emitProgress()
            if (playWhenPrepared) {
                playWhenPrepared = false
                play()
            }
        }
        mediaPlayer.setOnCompletionListener {
            if (player !== it) return@setOnCompletionListener
            handler.removeCallbacks(progressTicker)
            progress.onNext(MediaProgress(it.duration, it.duration))
            state.onNext(MediaState.COMPLETED)
        }
        mediaPlayer.setOnErrorListener { it, _, _ ->
            if (player === it) fail()
            true
        }
        try {
            mediaPlayer.setSource()
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            fail()
        }
    }

    private fun fail() {
        release()
        state.onNext(MediaState.ERROR)
    }

    private fun release() {
        handler.removeCallbacks(progressTicker)
        playWhenPrepared = false
        player?.release()
        player = null
    }

    private fun emitProgress() {
        val mediaPlayer = player ?: return
        progress.onNext(MediaProgress(mediaPlayer.currentPosition, mediaPlayer.duration))
    }

    private companion object {
        const val PROGRESS_INTERVAL_MS = 500L
    }
}
