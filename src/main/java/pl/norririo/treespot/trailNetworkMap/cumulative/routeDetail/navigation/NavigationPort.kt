/*
 * A host that can end the running navigation; the navigation panel casts its context to this type.
 */
package pl.norririo.treespot.trailNetworkMap.cumulative.routeDetail.navigation

interface NavigationPort {
    fun stopNavigation()
}
