/*
 * Host callbacks the toolbar fragment invokes for search, old-map toggling and navigation.
 */
package pl.norririo.treespot.trailNetworkMap.cumulative.toolbar

interface CumulativeMapToolbarPort {
    fun openSearch()
    fun changeOldMapState()
    fun openNavigation()
}
