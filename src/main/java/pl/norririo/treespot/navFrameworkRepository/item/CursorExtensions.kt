package pl.norririo.treespot.navFrameworkRepository.item

import android.database.Cursor
import pl.norririo.treespot.treespotCommon.attributes.interferer.CursorPrimitivesModifier
import pl.norririo.treespot.treespotCommon.attributes.interferer.PrimitivesModifier
import pl.norririo.treespot.treespotCommon.attributes.reader.CursorPrimitivesReader
import pl.norririo.treespot.treespotCommon.attributes.reader.PrimitivesReader

/**
 * Converts every row, closing the cursor; modifier reads each row further into the attributes
 * that convert gets (null when modifier added none). A null cursor gives no items.
 */
internal fun <T : Any> Cursor?.readItems(
    modifier: (PrimitivesModifier) -> Unit,
    convert: (PrimitivesReader, Map<String, Any>?) -> T?
): List<T> = this?.use { cursor ->
    CursorPrimitivesReader(cursor).readToList {
        val attributes = HashMap<String, Any>()
        modifier(CursorPrimitivesModifier(cursor, attributes))
        convert(this, attributes.takeIf { it.isNotEmpty() })
    }
} ?: emptyList()
