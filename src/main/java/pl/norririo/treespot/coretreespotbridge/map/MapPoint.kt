package pl.norririo.treespot.coretreespotbridge.map

import com.google.android.gms.maps.model.LatLng
import pl.norririo.library.latLngAlt.LatLngAlt

/**
 * A point of a trail on the map. Its altitude is its elevation; id is its place on the segment
 * segmentId, and zoom the map zoom it is meant for.
 */
data class MapPoint(
    override val latitude: Double,
    override val longitude: Double,
    val elevation: Double,
    val zoom: Int = 0,
    val id: Int = 0,
    val segmentId: Int = 0
) : LatLngAlt {

    override val altitude: Double
        get() = elevation

    val latLong: LatLng
        get() = LatLng(latitude, longitude)
}
