package pl.norririo.framework.core.destination

import android.os.Bundle
import android.os.Parcelable

/**
 * The destinations that a screen opens with, one on top of the other. It travels in the screen's
 * extras, so it must be Parcelable.
 */
interface DestinationCreator : Parcelable {
    fun navigate(): List<Destination>
}

private const val DESTINATION_CREATOR_KEY = "DESTINATION_CREATOR"
private const val NAVIGATION_DESTINATION_KEY = "NAVIGATION_DESTINATION"

fun Bundle.putDestinationCreator(creator: DestinationCreator): Bundle = apply { putParcelable(DESTINATION_CREATOR_KEY, creator) }

fun getDestinationCreator(bundle: Bundle): DestinationCreator? = bundle.getParcelable(DESTINATION_CREATOR_KEY)

fun putNavigationDestination(bundle: Bundle, destination: Int): Bundle = bundle.apply { putInt(NAVIGATION_DESTINATION_KEY, destination) }

/**
 * -1 when no destination was put.
 */
fun Bundle.getNavigationDestination(): Int = getInt(NAVIGATION_DESTINATION_KEY, -1)
