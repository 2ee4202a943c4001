/*
 * Stores and reads an OldPhoto as a Parcelable in a Bundle under one shared key; reading gives
 * null when the key is absent.
 */
package pl.norririo.library.old_photo_library

import android.os.Bundle
import pl.norririo.library.old_photo_library.model.OldPhoto

const val OLD_PHOTO = "OLD_PHOTO"

fun Bundle.putOldPhoto(oldPhoto: OldPhoto) {
    putParcelable(OLD_PHOTO, oldPhoto)
}

fun Bundle.getOldPhoto(): OldPhoto? {
    return getParcelable(OLD_PHOTO)
}
