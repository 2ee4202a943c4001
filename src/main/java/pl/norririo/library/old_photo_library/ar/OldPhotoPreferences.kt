/*
 * Keeps one persisted flag in the "OLD_PHOTO_PREFERENCES" store that records whether the gesture
 * tutorial was shown.
 */
package pl.norririo.library.old_photo_library.ar

import android.content.Context
import pl.norririo.library.android_shared_preferences_library.Preferences

class OldPhotoPreferences(context: Context) : Preferences("OLD_PHOTO_PREFERENCES", context) {
    /**
     * Delegated boolean stored under GESTURE_TUTORIAL, which reads false until it is set.
     */
    var wasTutorialSeen by BoolPref(GESTURE_TUTORIAL, false)

    companion object {
        const val GESTURE_TUTORIAL = "GESTURE_TUTORIAL"
    }
}
