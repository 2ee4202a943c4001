/*
 * Marks items with a numeric duration, which loadItemDuration shows as minutes.
 */
package pl.norririo.treespot.treespotCommon.baseItem

interface Durationable {
    val duration: Double
}
