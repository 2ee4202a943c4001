package pl.norririo.treespot.treespotCommon.attributes.interferer

import pl.norririo.treespot.treespotCommon.attributes.reader.PrimitivesReader

/**
 * Reads a row and adds values of its own to the item's attributes.
 */
interface PrimitivesModifier : PrimitivesReader {
    fun add(key: String, value: Any)
}
