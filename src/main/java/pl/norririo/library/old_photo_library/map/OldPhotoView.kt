package pl.norririo.library.old_photo_library.map

/**
 * Distance is in whole meters.
 */
class OldPhotoView(
    val distanceToPlace: Int,
    val isDestinationReached: Boolean
)
