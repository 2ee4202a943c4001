/*
 * Represents one audio guide place as an entity keyed by id. It has optional coordinates and a
 * location radius that defaults to a background-task constant. Its visited, current-place and
 * distance fields are mutable. A secondary constructor builds it from an AudioPlace, copying most
 * fields across and mapping uri to url.
 */
package pl.norririo.framework.treespot_audioguide_framework

import pl.norririo.framework.treespot_audioguide_framework.backgroundTasks.AudioGuideBackgroundTaskConstants
import pl.norririo.library.audio_manager_library.model.AudioPlace
import pl.norririo.library.baseEntity.Entity
import pl.norririo.library.units.distance.Distance
import pl.norririo.library.units.distance.meters

data class AudioItem(
    override val id: Int,
    val itemId: Int = 0,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val locationRadius: Double = AudioGuideBackgroundTaskConstants.placeLocationRadius,
    val name: String = "",
    val position: Int = 0,
    val resourceId: Int = -1,
    val tripId: Int = 0,
    val url: String? = null,
    var isCurrentPlace: Boolean = false,
    var isVisited: Boolean = false,
    var distanceFromUser : Distance = (-1).meters
) : Entity<Int, Int>(id) {

    /**
     * The id goes through toInt, and distanceFromUser is not taken from audioPlace, so it stays at
     * its -1 meter default.
     */
    constructor(
        audioPlace: AudioPlace,
        isVisited: Boolean,
        isCurrentPlace: Boolean
    ) : this(
        id = audioPlace.id.toInt(),
        itemId = audioPlace.itemId,
        latitude = audioPlace.latitude,
        longitude = audioPlace.longitude,
        locationRadius = audioPlace.locationRadius,
        name = audioPlace.name,
        position = audioPlace.position,
        resourceId = audioPlace.resourceId,
        tripId = audioPlace.tripId,
        url = audioPlace.uri,
        isCurrentPlace = isCurrentPlace,
        isVisited = isVisited
    )


}
