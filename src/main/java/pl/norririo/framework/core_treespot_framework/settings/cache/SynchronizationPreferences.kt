/*
 * Keeps the Wi-Fi-only download flag in a preferences store under one key, defaulting to false,
 * and exposes it through a getter and a setter.
 */
package pl.norririo.framework.core_treespot_framework.settings.cache

import android.content.Context
import pl.norririo.library.android_shared_preferences_library.Preferences

/**
 * Whether downloads wait for Wi-Fi.
 */
class SynchronizationPreferences(context: Context) : Preferences("SYNCHRONIZATION_PREFERENCES", context) {

    private var overWifiOnly by BoolPref(OVER_WIFI_ONLY, false)

    fun synchronizeOverWifiOnly(): Boolean = overWifiOnly

    fun putSynchronizeOverWifi(onlyOverWifi: Boolean) {
        overWifiOnly = onlyOverWifi
    }

    companion object {
        private const val OVER_WIFI_ONLY = "OVER_WIFI_ONLY"
    }
}
