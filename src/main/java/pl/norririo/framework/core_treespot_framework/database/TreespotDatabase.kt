package pl.norririo.framework.core_treespot_framework.database

/**
 * The guide databases the app can hold; the guide is NORMAL.
 */
enum class TreespotDatabase {
    NORMAL
}
