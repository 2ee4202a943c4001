package pl.norririo.library.navigationViewLibrary

import android.content.Context
import android.speech.tts.TextToSpeech
import java.util.UUID
import kotlin.time.seconds
import pl.norririo.library.navigationViewLibrary.viewData.TextToSpeechViewEffect

/**
 * Speaks the effect's text, then a 2-second silence; shared by the trip's and the planned route's
 * navigation panels.
 */
fun TextToSpeech.speak(effect: TextToSpeechViewEffect, context: Context) {
    val textToSend = when {
        effect.nextCommand != null -> effect.nextCommand!!.generateTextToSpeech(context)
        effect.isOutOfRoute -> context.getString(R.string.out_of_route)
        effect.isFinished -> context.getString(R.string.end_of_the_route)
        else -> ""
    }
    // Utterances are queued behind earlier ones rather than interrupting them. Each gets a
    // fresh random ID because the engine needs an utterance ID per request. If there is no
    // next command and navigation is neither off route nor finished, an empty string is
    // queued.
    speak(textToSend, TextToSpeech.QUEUE_ADD, null, UUID.randomUUID().toString())

    val duration = 2.seconds
    // A 2-second silence (2000 ms) is queued after every message, so consecutive
    // announcements are at least that far apart. Without it they would run together.
    playSilentUtterance(duration.toLongMilliseconds(), TextToSpeech.QUEUE_ADD, UUID.randomUUID().toString())
}
