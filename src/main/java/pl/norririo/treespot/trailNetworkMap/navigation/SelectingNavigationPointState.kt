package pl.norririo.treespot.trailNetworkMap.navigation

/**
 * Which navigation point the next map or POI click picks, if any.
 */
enum class SelectingNavigationPointState {
    NONE,
    START,
    END
}
