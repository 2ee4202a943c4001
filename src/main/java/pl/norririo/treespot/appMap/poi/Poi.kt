/*
 * Adapts a positionable item to a clustering item: position and title are read from the wrapped
 * item on each access, and the snippet is always null.
 */
package pl.norririo.treespot.appMap.poi

import library.admistad.pl.map_library.Clustering.ClusterItem

import pl.norririo.treespot.guideCommon.item.BasePositionableItem

class Poi(val item: BasePositionableItem): ClusterItem {

    override val longitude: Double
        get() = item.position.longitude

    override val latitude: Double
        get() = item.position.latitude

    override val title: String?
        get() = item.name

    override val snippet: String?
        get() = null

}
