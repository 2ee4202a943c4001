package pl.norririo.library.appReviewLibrary.initialization

import kotlin.time.Duration

/**
 * The review is asked for after addsToDoTarget application starts; "ask me later" counts them again
 * from zero and waits plusDays more.
 */
class HappySessionConfig(
    val addsToDoTarget: Int,
    val plusDays: Duration
)
