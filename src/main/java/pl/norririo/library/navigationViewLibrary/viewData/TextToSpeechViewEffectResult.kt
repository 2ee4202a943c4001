/*
 * Wraps a TextToSpeechViewEffect in one of four fixed shapes: a new command carrying its
 * NextCommand, an off-route signal, a finished signal, or a reset with no command and both flags
 * false.
 */
package pl.norririo.library.navigationViewLibrary.viewData

import pl.norririo.library.navigationEngine.command.NextCommand

/**
 * Each subtype fixes its effect's flags, so isOutsideRoute and isFinished are never both true.
 */
sealed class TextToSpeechViewEffectResult(val textToSpeechViewEffect: TextToSpeechViewEffect) {

    class NewCommand(val nextCommand: NextCommand) :
        TextToSpeechViewEffectResult(
            TextToSpeechViewEffect(
                command = nextCommand,
                isOutsideRoute = false,
                isFinished = false
            )
        )

    /**
     * As an object, every use of OutOfRoute shares one effect instance.
     */
    object OutOfRoute : TextToSpeechViewEffectResult(
        TextToSpeechViewEffect(
            command = null,
            isOutsideRoute = true,
            isFinished = false
        )
    )

    object IsFinished : TextToSpeechViewEffectResult(
        TextToSpeechViewEffect(
            command = null,
            isOutsideRoute = false,
            isFinished = true
        )
    )

    /**
     * Reset has the same flags as NewCommand; only its null command tells them apart.
     */
    object Reset : TextToSpeechViewEffectResult(
        TextToSpeechViewEffect(
            command = null,
            isOutsideRoute = false,
            isFinished = false
        )
    )
}
