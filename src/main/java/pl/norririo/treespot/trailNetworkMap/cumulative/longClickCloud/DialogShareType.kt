package pl.norririo.treespot.trailNetworkMap.cumulative.longClickCloud

/**
 * The two choices of the share dialog.
 */
enum class DialogShareType {
    SHARE_LOCATION,
    OPEN_GOOGLE_MAPS
}
