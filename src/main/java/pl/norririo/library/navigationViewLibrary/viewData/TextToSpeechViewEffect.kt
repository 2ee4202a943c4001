package pl.norririo.library.navigationViewLibrary.viewData

import pl.norririo.library.navigationEngine.command.NextCommand

/**
 * What to say: the next command, that the user left the route, or that the route is finished.
 */
class TextToSpeechViewEffect(command: NextCommand?, isOutsideRoute: Boolean, val isFinished: Boolean) {
    val nextCommand: NextCommand? = command
    val isOutOfRoute: Boolean = isOutsideRoute
}
