/*
 * Extends the map library's ClusterItem with an integer item identifier.
 */
package pl.norririo.framework.treespot_audioguide_framework

import library.admistad.pl.map_library.Clustering.ClusterItem

interface AudioGuideClusterItem : ClusterItem {

    val itemId : Int

}
