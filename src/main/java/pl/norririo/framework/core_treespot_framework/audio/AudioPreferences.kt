/*
 * Keeps one flag, whether audio was loaded, in a preferences store named AUDIO_PREFERENCES on the
 * application, with false as the default given to BoolPref.
 */
package pl.norririo.framework.core_treespot_framework.audio

import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.library.android_shared_preferences_library.Preferences

class AudioPreferences :
        Preferences("AUDIO_PREFERENCES", TreespotApplication.application){

    companion object {
        const val AUDIO_LOADED = "AUDIO_LOADED"
    }

    var audioLoaded by BoolPref(AUDIO_LOADED, false)
}
