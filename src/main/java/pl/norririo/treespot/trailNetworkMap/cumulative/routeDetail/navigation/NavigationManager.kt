/*
 * Keeps the coroutine scope passed in and declares no other members.
 */
package pl.norririo.treespot.trailNetworkMap.cumulative.routeDetail.navigation

import kotlinx.coroutines.CoroutineScope

class NavigationManager(private val coroutineScope: CoroutineScope) {

}
