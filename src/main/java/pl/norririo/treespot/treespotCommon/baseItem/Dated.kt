package pl.norririo.treespot.treespotCommon.baseItem

import java.util.Date

/**
 * When the item was added to the guide and last changed.
 */
interface Dated {
    val dateAdd: Date?
    val dateModify: Date?
}
