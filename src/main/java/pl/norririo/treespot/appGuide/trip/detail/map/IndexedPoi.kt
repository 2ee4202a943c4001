package pl.norririo.treespot.appGuide.trip.detail.map

import library.admistad.pl.map_library.Clustering.ClusterItem
import pl.norririo.treespot.guideCommon.place.Place

/**
 * A place of the trip on the map, with its index in the trip's places (the marker's number).
 */
class IndexedPoi(val index: Int, val item: Place) : ClusterItem {

    override val latitude: Double
        get() = item.position.latitude

    override val longitude: Double
        get() = item.position.longitude

    override val title: String?
        get() = item.name

    override val snippet: String?
        get() = null
}
