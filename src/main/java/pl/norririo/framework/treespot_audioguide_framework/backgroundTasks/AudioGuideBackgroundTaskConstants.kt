/*
 * Picks an audioguide trigger radius: an empty beacon id gives the 20.0 location radius, any other
 * id gives 1.5.
 */
package pl.norririo.framework.treespot_audioguide_framework.backgroundTasks

object AudioGuideBackgroundTaskConstants {

    val placeLocationRadius = 20.0
    val placeBeaconRadius = 1.5

    fun getBeaconLocationRadius(beaconId : String) : Double {
       return if(beaconId.isEmpty()) placeLocationRadius else placeBeaconRadius
    }
}
