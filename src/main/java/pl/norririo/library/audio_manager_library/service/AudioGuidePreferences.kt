package pl.norririo.library.audio_manager_library.service

import android.content.Context
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication

/**
 * The active audio trip, kept in the app's shared preferences. Callers use both the property and
 * the get/set functions.
 */
object AudioGuidePreferences {

    private const val KEY_ACTIVE_TRIP_ID = "active_trip_id"

    private val preferences
        get() = TreespotApplication.application.getSharedPreferences("audioguide", Context.MODE_PRIVATE)

    var activeTripId: Int
        @JvmName("readActiveTripId") get() = preferences.getInt(KEY_ACTIVE_TRIP_ID, -1)
        @JvmName("writeActiveTripId") set(value) = preferences.edit().putInt(KEY_ACTIVE_TRIP_ID, value).apply()

    fun getActiveTripId(): Int = activeTripId

    fun setActiveTripId(tripId: Int) {
        activeTripId = tripId
    }
}
