/*
 * Mutable cluster marker for one audio guide place. Title and snippet both return placeName, and
 * nullable stored coordinates are exposed as non-null values.
 */
package pl.norririo.treespot.application_audioguide.map

import pl.norririo.framework.treespot_audioguide_framework.AudioGuideClusterItem
import pl.norririo.library.photo_utils_library.Photo

data class AudioMarker(
    override val itemId: Int,
    var photo: Photo,
    var placeName: String,
    var placeLongitude: Double?,
    var placeLatitude: Double?,
    var position: Int,
    var visited: Boolean
) : AudioGuideClusterItem {
    override val snippet: String get() {
        return placeName
    }

    /**
     * A null coordinate reads as 0.0, so a place with no location is reported at zero latitude or
     * longitude.
     */
    override val longitude: Double get() {
        return placeLongitude ?: 0.0
    }

    override val latitude: Double get() {
        return placeLatitude ?: 0.0
    }

    override val title: String? get() {
        return placeName
    }
}
