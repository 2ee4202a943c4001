/*
 * Wires three views to one media manager. Clicks and seek-bar drags go to the manager, while two
 * Rx subscriptions on the main thread push its state and progress back into the views. Both
 * subscriptions are added to disposables, so disposing that composite ends the binding.
 */
package pl.norririo.treespot.application_core

import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import github.com.coneey.rxaudiomanager.simpleMediaManager.MediaState
import github.com.coneey.rxaudiomanager.simpleMediaManager.SimpleMediaManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import java.util.Locale

/**
 * The audio player controls (layout audio_player_controls) inside view: play/pause, the seek bar and
 * the time, bound to a media manager.
 */
class AudioView(private val view: View, private val disposables: CompositeDisposable) {

    /**
     * Binds the controls to mediaManager; onEnd is called each time the audio plays to its end.
     */
    fun bind(mediaManager: SimpleMediaManager, onEnd: () -> Unit) {
        val playButton = view.findViewById<ImageView>(R.id.audio_play_button)
        val seekBar = view.findViewById<SeekBar>(R.id.audio_seek_bar)
        val timeText = view.findViewById<TextView>(R.id.audio_time_text)
        // The last state seen, written by the state subscription and read by the play button; a
        // tap before the first emission plays.
        var state = MediaState.IDLE

        playButton.setOnClickListener {
            if (state == MediaState.PLAYING) mediaManager.pause() else mediaManager.play()
        }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags seek. Progress set by the progress subscription also fires this
                // listener, with fromUser false, and would otherwise feed back into seekTo.
                if (fromUser) mediaManager.seekTo(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        mediaManager.observeState()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                state = it
                playButton.setImageResource(
                    if (it == MediaState.PLAYING) android.R.drawable.ic_media_pause
                    else android.R.drawable.ic_media_play
                )
                // Runs on every COMPLETED emission, so onEnd is called each time playback ends.
                if (it == MediaState.COMPLETED) onEnd()
            }
            .addTo(disposables)

        mediaManager.observeProgress()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // max is set before progress so that a position beyond the previous max is not
                // clamped.
                seekBar.max = it.durationMs
                seekBar.progress = it.positionMs
                timeText.text = "${formatTime(it.positionMs)} / ${formatTime(it.durationMs)}"
            }
            .addTo(disposables)
    }

    private fun formatTime(ms: Int): String {
        // Integer division drops the milliseconds; for example, 125700 ms gives 125 s, shown as
        // 2:05.
        val seconds = ms / 1000
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60)
    }
}
