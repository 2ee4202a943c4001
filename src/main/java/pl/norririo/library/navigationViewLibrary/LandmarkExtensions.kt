/*
 * Extension functions that turn the next navigation command into a spoken phrase, built from
 * localized Android string resources and the remaining distance.
 */
package pl.norririo.library.navigationViewLibrary

import android.content.Context
import pl.norririo.library.navigationEngine.command.NextCommand
import pl.norririo.library.navigationEngine.landmark.Landmark

/**
 * Angles below 180 count as a left turn, so 90 is left while 180 and 270 are right.
 */
fun Landmark.Turn.isLeft(): Boolean = angle < 180

/**
 * Binding poi to a local lets the Turn branch smart-cast it for isLeft. Turn phrases start with
 * "in", then the distance and the direction. The other kinds name the landmark first, then the
 * lowercased "in" and the distance.
 */
fun NextCommand.generateTextToSpeech(context: Context): String =
        when (val poi = poi) {
            is Landmark.Object -> "${context.getString(R.string.interesting_place)} ${context.getString(R.string.navigation_in).toLowerCase()} ${distance.toStringKmMetres()}"
            is Landmark.Cross -> "${context.getString(R.string.crossroads)} ${context.getString(R.string.navigation_in).toLowerCase()} ${distance.toStringKmMetres()}"
            is Landmark.Turn -> "${context.getString(R.string.navigation_in)} ${distance.toStringKmMetres()} ${if (poi.isLeft()) context.getString(R.string.turn_left) else context.getString(
                R.string.turn_right
            )}"
            is Landmark.Finish -> "${context.getString(R.string.end_of_the_route)} ${context.getString(R.string.navigation_in).toLowerCase()} ${distance.toStringKmMetres()}"
            is Landmark.Attraction -> "${context.getString(R.string.interesting_place)} ${context.getString(R.string.navigation_in).toLowerCase()} ${distance.toStringKmMetres()}"
        }
