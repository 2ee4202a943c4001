package pl.norririo.treespot.trailNetworkMap.mapRoute

import android.os.Parcelable

/**
 * A route handed to the map in the intent extras, loaded once the map is open.
 */
interface MapRouteProvider : Parcelable {
    suspend fun load(): MapRoute
}
