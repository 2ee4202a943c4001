package pl.norririo.treespot.application_core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import github.com.coneey.rxaudiomanager.simpleMediaManager.MediaState
import github.com.coneey.rxaudiomanager.simpleMediaManager.SimpleMediaManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The player controls (audio_player_controls) in container, put into it when it has none yet:
 * play/pause, a seek bar and the time played of the length.
 */
class AudioView(private val container: View, private val disposables: CompositeDisposable) {

    /**
     * Binds the controls to mediaManager; onEvent runs each time the sound has played to its end.
     * The subscriptions go to the disposables.
     */
    fun abc(mediaManager: SimpleMediaManager, onEvent: () -> Unit) {
        if (container.findViewById<View>(R.id.audio_play_button) == null) {
            LayoutInflater.from(container.context).inflate(R.layout.audio_player_controls, container as ViewGroup, true)
        }
        val playButton = container.findViewById<ImageView>(R.id.audio_play_button)
        val seekBar = container.findViewById<SeekBar>(R.id.audio_seek_bar)
        val timeText = container.findViewById<TextView>(R.id.audio_time_text)
        var isPlaying = false
        playButton.setOnClickListener { if (isPlaying) mediaManager.pause() else mediaManager.play() }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) mediaManager.seekTo(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        disposables.add(mediaManager.observeState().observeOn(AndroidSchedulers.mainThread()).subscribe { state ->
            isPlaying = state == MediaState.PLAYING
            playButton.setImageResource(if (isPlaying) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)
            if (state == MediaState.COMPLETED) onEvent()
        })
        disposables.add(mediaManager.observeProgress().observeOn(AndroidSchedulers.mainThread()).subscribe { progress ->
            seekBar.max = progress.durationMs
            seekBar.progress = progress.positionMs
            timeText.text = "${minutes(progress.positionMs)} / ${minutes(progress.durationMs)}"
        })
    }

    private fun minutes(milliseconds: Int): String = "%d:%02d".format(milliseconds / 60000, milliseconds / 1000 % 60)
}
