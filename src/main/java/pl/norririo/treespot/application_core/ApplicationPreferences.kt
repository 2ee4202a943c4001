/*
 * Keeps two boolean flags in a named preferences store bound to the application, plus fixed
 * category and trip ids. The companion's isTripAudioGuide reports whether a trip id, raw or
 * wrapped in ItemId, equals one of the two audio guide trip ids.
 */
package pl.norririo.treespot.application_core

import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.library.android_shared_preferences_library.Preferences
import pl.norririo.treespot.guideCommon.item.ItemId

class ApplicationPreferences : Preferences("APPLICATION_PREFERENCES", TreespotApplication.application) {
    /**
     * Read as false until something assigns it, and stored under the SEGMENT_CLICK_TUTORIAL key.
     */
    var wasTutorialSeen by BoolPref(SEGMENT_CLICK_TUTORIAL, false)
    var wasFirstTimeRun by BoolPref(WAS_FIRST_RUN, false)

    companion object {
        const val SEGMENT_CLICK_TUTORIAL = "SEGMENT_CLICK_TUTORIAL"
        const val WAS_FIRST_RUN = "WAS_FIRST_RUN"
        const val models3dCategory = 21
        const val audioGuideCategory1 = 22
        const val audioGuideCategory2 = 24
        const val audioGuideTripId1 = 8
        const val audioGuideTripId2 = 9
        const val indexedPlacesTripId = 13
        // Unwraps rawValue and defers to the Int overload, so both forms give the same answer.
        fun isTripAudioGuide(tripId: ItemId) = isTripAudioGuide(tripId.rawValue)
        fun isTripAudioGuide(tripId: Int): Boolean {
            return tripId == audioGuideTripId1 || tripId == audioGuideTripId2
        }
    }
}
