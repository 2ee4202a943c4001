/*
 * Extension functions on kotlin.time.Duration, each passing the value to the matching formatter
 * object; only the seconds form takes a Language, which picks the unit word.
 */
package pl.norririo.library.units.duration

import kotlin.time.Duration
import pl.norririo.library.units.language.Language

fun Duration.toStringMinute(): String = TextMinuteFormatter.format(this)
fun Duration.toStringSecond(language: Language):String = TextSecondFormatter.format(this, language)
fun Duration.toStringColon():String = ColonMinuteFormatter.format(this)
fun Duration.toStringApostrophe(): String = ApostropheHourMinuteFormatter.format(this)
